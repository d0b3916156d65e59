/*
 * Groups top-level helpers that Java code reaches as static methods of DeviceUtilsKt, covering
 * device file export and listing in the app's files directory, firmware checks, settings-screen
 * builders, byte-array readers and writers, and Koin wiring. The settings builders all take one
 * Device and fill numbered SettingSection objects row by row; which row classes they use and which
 * rows they add depend on the device's feature flags. The byte readers take an offset into a raw
 * buffer, return 0 or an empty string when the buffer is too short, and pair with Bcd for digit
 * strings. The Koin helpers register definitions, pick a scope for a component and resolve
 * ViewModels.
 */
@file:JvmName("DeviceUtilsKt")

package app.device

import android.app.Activity
import android.content.ComponentCallbacks
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.widget.TextView

import androidx.core.content.FileProvider

import app.scan.state.FileUploader
import app.settings.items.IndicationSetItem
import app.settings.items.IndicationPickerItem
import app.settings.items.MifareProfilesItem
import app.settings.items.ResponseTimeItem
import app.settings.items.IndicationChoiceItem
import app.settings.items.StatusTextItem2
import app.settings.items.ResponseTimeOptionItem
import app.settings.items.StatusTextItem3
import app.settings.items.NfcUpgradeItem
import app.settings.items.ResponseTimeItem2
import app.settings.items.UpgradeActivityItem
import app.settings.items.EngineerCodeEditorItem
import app.settings.items.ValueTextItemAlt
import app.settings.items.EngineerCodeItem2
import app.settings.items.FacilityCodeItem2
import app.settings.items.UpgradeMenuAltItem
import app.settings.items.FacilityCodeAltItem
import app.settings.items.EncryptionKeyBluetoothItem
import app.settings.items.EngineerCodeAltItem
import app.settings.items.EncryptionKeyItem2
import app.settings.items.IndicationPickerAltItem
import app.settings.items.WiegandOutputItem
import app.settings.items.MifareProfilesItem2
import app.settings.items.IndicationMultiChoiceDialog
import app.settings.items.FacilityCodeDialog
import app.settings.items.IndicationTriplePickerDialog
import app.settings.items.PollDelayDialog
import app.settings.items.EncryptionKeyItem3
import app.settings.items.IndicationItem
import app.settings.items.TargetDistanceItem
import app.settings.items.MifareProfilesItem3
import app.settings.items.TimeMillisecondsItem
import app.settings.items.DetailItem
import app.settings.items.TripleIndicationItem
import app.settings.items.NfcUpgradeItem2
import app.settings.items.IndicationMultiItem
import app.settings.items.EngineerCodeItem5
import app.settings.items.InfoItem2
import app.settings.items.FacilityCodeItem3
import app.settings.items.UpgradeScreenItem
import app.settings.items.BluetoothKeyItem
import app.settings.items.EngineerCodeEditItem
import app.settings.items.MifareProfilesItem5
import app.settings.items.FacilityCodeItem4
import app.settings.items.LedIndicationPreference
import app.settings.items.EncryptionKeyPreference
import app.settings.items.LedSetPreference
import app.settings.items.MifareProfilesPreference
import app.settings.items.DeviceSummaryItem2
import app.settings.items.ResponseTimeItem3
import app.settings.items.IndicationItem2
import app.settings.items.NfcUpgradeItem3
import app.settings.items.DeviceTextItem
import app.settings.items.IndicationSetItem2
import app.settings.items.EngineerCodeItem6
import app.settings.items.UpgradeItem3
import app.settings.items.ResponseTimeItem4
import app.settings.items.FacilityCodeItem5
import app.settings.items.EngineerCodeEntryItem
import app.settings.items.SummaryTextItem
import app.settings.items.EncryptionKeyItem5
import app.settings.items.FacilityCodeItem6
import app.settings.items.UpgradeMenuItem2
import app.settings.items.CompanyProfileItem
import app.settings.items.MifareProfilesItem6
import app.settings.items.EncryptionKeyAltItem
import app.settings.items.EngineerCodeItem7
import app.settings.items.IndicationPreference
import app.settings.items.MifareProfilesPreference2
import app.settings.items.EncryptionKeyPreference2
import app.settings.dialog.FeatureListPreference
import app.settings.dialog.OutputInterfacePreference
import app.settings.dialog.AccessIdOutputPreference
import app.settings.dialog.ReaderTypePreference
import app.settings.mobileid.MobileIdTypePreference
import app.settings.mobileid.FeatureAccessPreference
import app.settings.mobileid.DistancePreference
import app.zalvatra.settings.OsdpSettings
import app.protocol.Firmware
import app.access.api.Device
import app.access.api.DeviceController
import app.util.Bcd
import app.codec.Span
import app.keyeditor.VersionFormatter
import app.keyeditor.SettingsActivity.SettingSection

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.StateViewModelFactory

import java.io.File
import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Properties

import kotlin.math.abs
import kotlin.reflect.KClass
import kotlin.time.DurationUnit
import kotlin.time.TimeSource

import org.fenvinia.acmc.R
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.androidx.viewmodel.factory.DefaultViewModelFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.context.GlobalContext
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.error.DefinitionOverrideException
import org.koin.core.error.DefinitionParameterException
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.InstanceFactory
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.registry.PropertyRegistry
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

// device utilities

fun stripExtension(name: String): String {
    // Cuts at the first dot, not the last, so "door.v2.cfg" gives "door"; a name that starts with
    // a dot (index 0) or has none is returned whole.
    val index = name.indexOf('.')
    return if (index > 0) name.substring(0, index) else name
}

/**
 * The name shown for a stored file: [stripExtension] of its name.
 */
fun getFileNameWithoutExtension(name: String): String = stripExtension(name)

/**
 * Builds a content Uri for a file in the app's private files directory through FileProvider under
 * a fixed authority; the provider must be declared with that authority and a path that covers
 * filesDir, otherwise getUriForFile throws IllegalArgumentException.
 */
fun getFileUri(context: Context, fileName: String): Uri? {
    return FileProvider.getUriForFile(context, "org.fenvinia.acmc", File(context.filesDir, fileName))
}

/**
 * Writes the device's configuration to a file in filesDir named from the device family plus the
 * config's suffix, and returns a relative File whose name is what callers use; either a missing
 * Uri or a missing output stream ends in IOException with the same message.
 */
@Throws(IOException::class)
fun exportDevice(context: Context, device: Device): File {
    // The family name comes from DeviceController, so two devices of one family with the same
    // suffix write to the same file name and the later export replaces the earlier one.
    val familyName = DeviceController.getDeviceFamilyName(context, device.family())
    val file = File(familyName + device.config.fileSuffix())
    val uri = getFileUri(context, file.name)
        ?: throw IOException(context.getString(R.string.uri_stream_exception))
    // openOutputStream goes through the content resolver and the FileProvider Uri, so the bytes
    // land in filesDir even though the File built above has no parent directory.
    val stream = context.contentResolver.openOutputStream(uri)
        ?: throw IOException(context.getString(R.string.uri_stream_exception))

    // use closes the stream whether writeTo finishes or throws, and an exception from writeTo
    // reaches the caller before the File is returned.
    stream.use { device.config.writeTo(it) }

    return file
}


/**
 * The FileUploader built for the device serves as the (File) -> Boolean predicate, so its rules
 * decide which stored files belong to this device.
 */
fun listDeviceFiles(context: Context, device: Device) = context.listFilesFiltered(FileUploader(device))

@Throws(IOException::class)
fun parseFirmware(context: Context, parking: Boolean, data: ByteArray): Firmware {
    // A null result skips the device check entirely and falls through to the IOException at the
    // end.
    val firmware = Firmware.parse(data)

    if (firmware != null) {
        val version = firmware.major
        val device = DeviceController.InstanceHolder.INSTANCE.device
        // The parking flag selects the check, e.g. parking = true with major 3 asks
        // acceptsParkingFirmware(3); any false answer, or no device held, rejects the image.
        if (device == null || if (parking) !device.features.acceptsParkingFirmware(version)
            else !device.features.acceptsAccessFirmware(version)
        ) {
            throw IllegalStateException(context.getString(R.string.wrong_firmware))
        }
    }

    // Only a parsed image can reach this point without having thrown already, so the elvis branch
    // fires just for data that Firmware.parse could not read.
    return firmware ?: throw IOException(context.getString(R.string.uri_stream_exception))
}

/**
 * Being inline, the lambda body is copied in place and may return from the caller, in which case
 * no duration is produced.
 */
inline fun measureMillis(code: () -> Unit): Double {
    // The monotonic mark is unaffected by wall-clock changes; the elapsed time comes back as
    // fractional milliseconds, e.g. 1.25 for 1250 microseconds.
    val mark = TimeSource.Monotonic.markNow()
    code.invoke()
    return mark.elapsedNow().toDouble(DurationUnit.MILLISECONDS)
}

/**
 * Builds four sections: device, access, indication and mobile ID, filled in that order. The
 * encryption-key row is added only for BLE devices, and the extended-settings row only when the
 * device is extended or mobile. The list is read-only and never gets an OSDP section.
 */
fun buildSettingsGroupsBasic(
        activity: Activity,
        context: Context,
        data: Device
): List<SettingSection> {
    // Each section is reached below by position, so the index in groups[n] must match the order of
    // this list.
    val groups = listOf(
        SettingSection(R.id.group_1, R.string.short_title_setting_device),
        SettingSection(R.id.group_2, R.string.short_title_setting_access),
        SettingSection(R.id.group_3, R.string.short_title_setting_indication),
        SettingSection(R.id.group_4, R.string.short_title_setting_mobile_id)
    )

    groups[0].properties.add(
        DeviceTextItem(
            context.getString(R.string.title_device_serial),
            data
        )
    )

    groups[0].properties.add(
        UpgradeItem3(
            context.getString(R.string.title_device_firmware), activity, context,
            data
        )
    )

    groups[0].properties.add(
        CompanyProfileItem(context.getString(R.string.title_select_company_profile), activity)
    )

    groups[0].properties.add(
        EngineerCodeEntryItem(
            context.getString(R.string.title_engineer_code),
            context,
            data
        )
    )

    groups[1].properties.add(
        ReaderTypePreference(
            context.getString(R.string.title_reader_capability), data,
            context
        )
    )

    groups[1].properties.add(
        AccessIdOutputPreference(
            context.getString(R.string.title_access_id_output_interface),
            data, context
        )
    )

    groups[1].properties.add(
        FacilityCodeItem6(
            context.getString(R.string.title_access_id_facility_code),
            context, data
        )
    )

    // Without BLE the access section simply has one row fewer; later rows move up rather than
    // leaving a gap.
    if (data.features.isBLE()) {
        groups[1].properties.add(
            EncryptionKeyAltItem(
                context.getString(R.string.title_access_id_encryption_key),
                context, data
            )
        )
    }

    groups[1].properties.add(
        MifareProfilesPreference2(
            context.getString(R.string.title_mifare_profile), context,
            data
        )
    )

    // Either flag is enough, so a device that is both extended and mobile still gets a single
    // extended-settings row.
    if (data.features.isExtended() || data.features.isMobile()) {
        groups[1].properties.add(
            FeatureListPreference(
                context.getString(R.string.extended_settings), data,
                context
            )
        )
    }

    groups[2].properties.add(
        IndicationPickerItem(
            context.getString(R.string.title_indication_idle), context,
            data
        )
    )

    groups[2].properties.add(
        IndicationChoiceItem(
            context.getString(R.string.title_indication_card_reading),
            context, data
        )
    )

    groups[2].properties.add(
        ResponseTimeOptionItem(
            context.getString(R.string.title_indication_card_reading_time),
            context, data
        )
    )

    groups[3].properties.add(
        MobileIdTypePreference(
            context.getString(R.string.title_mobile_id_mode), data,
            context
        )
    )

    groups[3].properties.add(
        FeatureAccessPreference(
            context.getString(R.string.title_mobile_id_features), data,
            context
        )
    )

    groups[3].properties.add(DistancePreference(context, data))

    return groups
}

/**
 * Same four sections as the basic builder, with its own row classes, plus a keypad output row in
 * the access section. The access section here carries neither a Mifare profile row nor an
 * extended-settings row. An OSDP section is appended as a fifth entry when the device supports
 * OSDP.
 */
fun buildSettingsGroupsCompact(
    activity: Activity,
    context: Context,
    data: Device
): List<SettingSection> {
    // Copied into an ArrayList so that the OSDP section can be appended; listOf alone would give a
    // list that cannot grow.
    val groups = ArrayList(
        listOf(
            SettingSection(R.id.group_1, R.string.short_title_setting_device),
            SettingSection(R.id.group_2, R.string.short_title_setting_access),
            SettingSection(R.id.group_3, R.string.short_title_setting_indication),
            SettingSection(R.id.group_4, R.string.short_title_setting_mobile_id)
        )
    )

    // OsdpSettings is added after the four fixed sections, so groups[0] to groups[3] below still
    // address the same sections whether or not it is present.
    if (data.features.isOSDP()) {
        groups.add(OsdpSettings(R.id.group_5, R.string.osdp_settings, data, context))
    }

    groups[0].properties.add(
        StatusTextItem2(
            context.getString(R.string.title_device_serial),
            data
        )
    )

    groups[0].properties.add(
        NfcUpgradeItem(
            context.getString(R.string.title_device_firmware), context,
            activity, data
        )
    )

    groups[0].properties.add(
        CompanyProfileItem(context.getString(R.string.title_select_company_profile), activity)
    )

    groups[0].properties.add(
        EngineerCodeEditorItem(
            context.getString(R.string.title_engineer_code),
            context, data
        )
    )

    groups[1].properties.add(
        ReaderTypePreference(
            context.getString(R.string.title_reader_capability), data,
            context
        )
    )

    groups[1].properties.add(
        AccessIdOutputPreference(
            context.getString(R.string.title_access_id_output_interface),
            data, context
        )
    )

    // This keypad-output row sits between the access-ID output row and the facility-code row.
    groups[1].properties.add(
        OutputInterfacePreference(
            context.getString(R.string.title_keypad_output_interface),
            data, context
        )
    )

    groups[1].properties.add(
        FacilityCodeItem2(
            context.getString(R.string.title_access_id_facility_code),
            context, data
        )
    )

    if (data.features.isBLE()) {
        groups[1].properties.add(
            EncryptionKeyBluetoothItem(
                context.getString(R.string.title_access_id_encryption_key),
                context, data
            )
        )
    }

    groups[2].properties.add(
        IndicationPickerAltItem(
            context.getString(R.string.title_indication_idle), context,
            data
        )
    )

    groups[2].properties.add(
        IndicationMultiChoiceDialog(
            context.getString(R.string.title_indication_card_reading),
            context, data
        )
    )

    groups[2].properties.add(
        PollDelayDialog(
            context.getString(R.string.title_indication_card_reading_time),
            context, data
        )
    )

    groups[3].properties.add(
        MobileIdTypePreference(
            context.getString(R.string.title_mobile_id_mode), data,
            context
        )
    )

    groups[3].properties.add(
        FeatureAccessPreference(
            context.getString(R.string.title_mobile_id_features), data,
            context
        )
    )

    groups[3].properties.add(DistancePreference(context, data))

    return groups
}

/**
 * Like the compact builder, with optional OSDP section and keypad output row, but its access
 * section also gets a Mifare profile row and the feature-dependent extended-settings row. The
 * mobile-ID section ends with a TargetDistanceItem that takes a title, instead of
 * DistancePreference.
 */
fun buildSettingsGroupsMobile(
    activity: Activity,
    context: Context,
    data: Device
): List<SettingSection> {
    val groups = ArrayList(
        listOf(
            SettingSection(R.id.group_1, R.string.short_title_setting_device),
            SettingSection(R.id.group_2, R.string.short_title_setting_access),
            SettingSection(R.id.group_3, R.string.short_title_setting_indication),
            SettingSection(R.id.group_4, R.string.short_title_setting_mobile_id)
        )
    )

    if (data.features.isOSDP()) {
        groups.add(OsdpSettings(R.id.group_5, R.string.osdp_settings, data, context))
    }

    groups[0].properties.add(
        DetailItem(
            context.getString(R.string.title_device_serial),
            data
        )
    )

    groups[0].properties.add(
        NfcUpgradeItem2(
            context.getString(R.string.title_device_firmware), context,
            activity, data
        )
    )

    groups[0].properties.add(
        CompanyProfileItem(context.getString(R.string.title_select_company_profile), activity)
    )

    groups[0].properties.add(
        EngineerCodeItem5(
            context.getString(R.string.title_engineer_code),
            context, data
        )
    )

    groups[1].properties.add(
        ReaderTypePreference(
            context.getString(R.string.title_reader_capability), data,
            context
        )
    )

    groups[1].properties.add(
        AccessIdOutputPreference(
            context.getString(R.string.title_access_id_output_interface),
            data, context
        )
    )

    groups[1].properties.add(
        OutputInterfacePreference(
            context.getString(R.string.title_keypad_output_interface),
            data, context
        )
    )

    groups[1].properties.add(
        FacilityCodeItem3(
            context.getString(R.string.title_access_id_facility_code),
            context, data
        )
    )

    if (data.features.isBLE()) {
        groups[1].properties.add(
            BluetoothKeyItem(
                context.getString(R.string.title_access_id_encryption_key),
                context, data
            )
        )
    }

    groups[1].properties.add(
        MifareProfilesItem5(
            context.getString(R.string.title_mifare_profile), context,
            data
        )
    )

    if (data.features.isExtended() || data.features.isMobile()) {
        groups[1].properties.add(
            FeatureListPreference(
                context.getString(R.string.extended_settings), data,
                context
            )
        )
    }

    groups[2].properties.add(
        LedIndicationPreference(
            context.getString(R.string.title_indication_idle), context,
            data
        )
    )

    groups[2].properties.add(
        LedSetPreference(
            context.getString(R.string.title_indication_card_reading),
            context, data
        )
    )

    groups[2].properties.add(
        ResponseTimeItem3(
            context.getString(R.string.title_indication_card_reading_time),
            context, data
        )
    )

    groups[3].properties.add(
        MobileIdTypePreference(
            context.getString(R.string.title_mobile_id_mode), data,
            context
        )
    )

    groups[3].properties.add(
        FeatureAccessPreference(
            context.getString(R.string.title_mobile_id_features), data,
            context
        )
    )

    // This is the only builder shown whose distance row is built from a title string and whose
    // context comes second.
    groups[3].properties.add(
        TargetDistanceItem(
            context.getString(R.string.title_mobile_id_distance),
            context, data
        )
    )

    return groups
}

/**
 * Four sections plus the optional OSDP section, with no keypad output row. The access section
 * holds facility code, the BLE-only encryption key, Mifare profiles and the feature-dependent
 * extended settings.
 */
fun buildSettingsGroupsExtended(
    activity: Activity,
    context: Context,
    data: Device
): List<SettingSection> {
    val groups = ArrayList(
        listOf(
            SettingSection(R.id.group_1, R.string.short_title_setting_device),
            SettingSection(R.id.group_2, R.string.short_title_setting_access),
            SettingSection(R.id.group_3, R.string.short_title_setting_indication),
            SettingSection(R.id.group_4, R.string.short_title_setting_mobile_id)
        )
    )

    if (data.features.isOSDP()) {
        groups.add(OsdpSettings(R.id.group_5, R.string.osdp_settings, data, context))
    }

    groups[0].properties.add(
        DeviceSummaryItem2(
            context.getString(R.string.title_device_serial),
            data
        )
    )

    groups[0].properties.add(
        NfcUpgradeItem3(
            context.getString(R.string.title_device_firmware), context,
            activity, data
        )
    )

    groups[0].properties.add(
        CompanyProfileItem(context.getString(R.string.title_select_company_profile), activity)
    )

    groups[0].properties.add(
        EngineerCodeItem6(
            context.getString(R.string.title_engineer_code),
            context, data
        )
    )

    groups[1].properties.add(
        ReaderTypePreference(
            context.getString(R.string.title_reader_capability), data,
            context
        )
    )

    groups[1].properties.add(
        AccessIdOutputPreference(
            context.getString(R.string.title_access_id_output_interface),
            data, context
        )
    )

    groups[1].properties.add(
        FacilityCodeItem5(
            context.getString(R.string.title_access_id_facility_code),
            context, data
        )
    )

    if (data.features.isBLE()) {
        groups[1].properties.add(
            EncryptionKeyItem5(
                context.getString(R.string.title_access_id_encryption_key),
                context, data
            )
        )
    }

    groups[1].properties.add(
        MifareProfilesItem6(
            context.getString(R.string.title_mifare_profile), context,
            data
        )
    )

    if (data.features.isExtended() || data.features.isMobile()) {
        groups[1].properties.add(
            FeatureListPreference(
                context.getString(R.string.extended_settings), data,
                context
            )
        )
    }

    groups[2].properties.add(
        IndicationPreference(
            context.getString(R.string.title_indication_idle), context,
            data
        )
    )

    groups[2].properties.add(
        IndicationSetItem(
            context.getString(R.string.title_indication_card_reading),
            context, data
        )
    )

    groups[2].properties.add(
        ResponseTimeItem(
            context.getString(R.string.title_indication_card_reading_time),
            context, data
        )
    )

    groups[3].properties.add(
        MobileIdTypePreference(
            context.getString(R.string.title_mobile_id_mode), data,
            context
        )
    )

    groups[3].properties.add(
        FeatureAccessPreference(
            context.getString(R.string.title_mobile_id_features), data,
            context
        )
    )

    groups[3].properties.add(DistancePreference(context, data))

    return groups
}

/**
 * Four fixed sections in a read-only list, with no OSDP section and no keypad output row; the
 * firmware row takes the activity before the context.
 */
fun buildSettingsGroupsQuaternary(
    activity: Activity,
    context: Context,
    data: Device
): List<SettingSection> {
    val groups = listOf(
        SettingSection(R.id.group_1, R.string.short_title_setting_device),
        SettingSection(R.id.group_2, R.string.short_title_setting_access),
        SettingSection(R.id.group_3, R.string.short_title_setting_indication),
        SettingSection(R.id.group_4, R.string.short_title_setting_mobile_id)
    )

    groups[0].properties.add(
        StatusTextItem3(
            context.getString(R.string.title_device_serial),
            data
        )
    )

    groups[0].properties.add(
        UpgradeActivityItem(
            context.getString(R.string.title_device_firmware), activity,
            context, data
        )
    )

    groups[0].properties.add(
        CompanyProfileItem(context.getString(R.string.title_select_company_profile), activity)
    )

    groups[0].properties.add(
        EngineerCodeItem2(
            context.getString(R.string.title_engineer_code),
            context, data
        )
    )

    groups[1].properties.add(
        ReaderTypePreference(
            context.getString(R.string.title_reader_capability), data,
            context
        )
    )

    groups[1].properties.add(
        AccessIdOutputPreference(
            context.getString(R.string.title_access_id_output_interface),
            data, context
        )
    )

    groups[1].properties.add(
        FacilityCodeAltItem(
            context.getString(R.string.title_access_id_facility_code),
            context, data
        )
    )

    if (data.features.isBLE()) {
        groups[1].properties.add(
            EncryptionKeyItem2(
                context.getString(R.string.title_access_id_encryption_key),
                context, data
            )
        )
    }

    groups[1].properties.add(
        MifareProfilesItem2(
            context.getString(R.string.title_mifare_profile), context,
            data
        )
    )

    if (data.features.isExtended() || data.features.isMobile()) {
        groups[1].properties.add(
            FeatureListPreference(
                context.getString(R.string.extended_settings), data,
                context
            )
        )
    }

    groups[2].properties.add(
        IndicationTriplePickerDialog(
            context.getString(R.string.title_indication_idle),
            context, data
        )
    )

    groups[2].properties.add(
        IndicationItem(
            context.getString(R.string.title_indication_card_reading),
            context, data
        )
    )

    groups[2].properties.add(
        TimeMillisecondsItem(
            context.getString(R.string.title_indication_card_reading_time),
            context, data
        )
    )

    groups[3].properties.add(
        MobileIdTypePreference(
            context.getString(R.string.title_mobile_id_mode), data,
            context
        )
    )

    groups[3].properties.add(
        FeatureAccessPreference(
            context.getString(R.string.title_mobile_id_features), data,
            context
        )
    )

    groups[3].properties.add(DistancePreference(context, data))

    return groups
}

/**
 * Only three sections: device, access and mobile ID. There is no indication section and no
 * facility-code row. The mobile-ID rows therefore go into groups[2].
 */
fun buildSettingsGroupsTertiary(
    activity: Activity,
    context: Context,
    data: Device
): List<SettingSection> {
    // The third section reuses the group_3 id but carries the mobile-ID title, so that id does not
    // mean the same section here as in the four-section builders.
    val groups = listOf(
        SettingSection(R.id.group_1, R.string.short_title_setting_device),
        SettingSection(R.id.group_2, R.string.short_title_setting_access),
        SettingSection(R.id.group_3, R.string.short_title_setting_mobile_id)
    )

    groups[0].properties.add(
        SummaryTextItem(
            context.getString(R.string.title_device_serial),
            data
        )
    )

    groups[0].properties.add(
        UpgradeMenuItem2(
            context.getString(R.string.title_device_firmware), activity,
            context, data
        )
    )

    groups[0].properties.add(
        CompanyProfileItem(context.getString(R.string.title_select_company_profile), activity)
    )

    groups[0].properties.add(
        EngineerCodeItem7(
            context.getString(R.string.title_engineer_code),
            context, data
        )
    )

    groups[1].properties.add(
        ReaderTypePreference(
            context.getString(R.string.title_reader_capability), data,
            context
        )
    )

    groups[1].properties.add(
        AccessIdOutputPreference(
            context.getString(R.string.title_access_id_output_interface),
            data, context
        )
    )

    if (data.features.isBLE()) {
        groups[1].properties.add(
            EncryptionKeyPreference2(
                context.getString(R.string.title_access_id_encryption_key),
                context, data
            )
        )
    }

    groups[1].properties.add(
        MifareProfilesItem(
            context.getString(R.string.title_mifare_profile), context,
            data
        )
    )

    if (data.features.isExtended() || data.features.isMobile()) {
        groups[1].properties.add(
            FeatureListPreference(
                context.getString(R.string.extended_settings), data,
                context
            )
        )
    }

    // groups[2] is the mobile-ID section in this builder, not indication.
    groups[2].properties.add(
        MobileIdTypePreference(
            context.getString(R.string.title_mobile_id_mode), data,
            context
        )
    )

    groups[2].properties.add(
        FeatureAccessPreference(
            context.getString(R.string.title_mobile_id_features), data,
            context
        )
    )

    groups[2].properties.add(DistancePreference(context, data))

    return groups
}

/**
 * Four fixed sections in a read-only list; its access section has facility code, the BLE-only
 * encryption key, Mifare profiles and feature-dependent extended settings, but no keypad output
 * row.
 */
fun buildSettingsGroupsSecondary(
    activity: Activity,
    context: Context,
    data: Device
): List<SettingSection> {
    val groups = listOf(
        SettingSection(R.id.group_1, R.string.short_title_setting_device),
        SettingSection(R.id.group_2, R.string.short_title_setting_access),
        SettingSection(R.id.group_3, R.string.short_title_setting_indication),
        SettingSection(R.id.group_4, R.string.short_title_setting_mobile_id)
    )

    groups[0].properties.add(
        InfoItem2(
            context.getString(R.string.title_device_serial),
            data
        )
    )

    groups[0].properties.add(
        UpgradeScreenItem(
            context.getString(R.string.title_device_firmware), activity,
            context, data
        )
    )

    groups[0].properties.add(
        CompanyProfileItem(context.getString(R.string.title_select_company_profile), activity)
    )

    groups[0].properties.add(
        EngineerCodeEditItem(
            context.getString(R.string.title_engineer_code),
            context, data
        )
    )

    groups[1].properties.add(
        ReaderTypePreference(
            context.getString(R.string.title_reader_capability), data,
            context
        )
    )

    groups[1].properties.add(
        AccessIdOutputPreference(
            context.getString(R.string.title_access_id_output_interface),
            data, context
        )
    )

    groups[1].properties.add(
        FacilityCodeItem4(
            context.getString(R.string.title_access_id_facility_code),
            context, data
        )
    )

    if (data.features.isBLE()) {
        groups[1].properties.add(
            EncryptionKeyPreference(
                context.getString(R.string.title_access_id_encryption_key),
                context, data
            )
        )
    }

    groups[1].properties.add(
        MifareProfilesPreference(
            context.getString(R.string.title_mifare_profile), context,
            data
        )
    )

    if (data.features.isExtended() || data.features.isMobile()) {
        groups[1].properties.add(
            FeatureListPreference(
                context.getString(R.string.extended_settings), data,
                context
            )
        )
    }

    groups[2].properties.add(
        IndicationItem2(
            context.getString(R.string.title_indication_idle), context,
            data
        )
    )

    groups[2].properties.add(
        IndicationSetItem2(
            context.getString(R.string.title_indication_card_reading),
            context, data
        )
    )

    groups[2].properties.add(
        ResponseTimeItem4(
            context.getString(R.string.title_indication_card_reading_time),
            context, data
        )
    )

    groups[3].properties.add(
        MobileIdTypePreference(
            context.getString(R.string.title_mobile_id_mode), data,
            context
        )
    )

    groups[3].properties.add(
        FeatureAccessPreference(
            context.getString(R.string.title_mobile_id_features), data,
            context
        )
    )

    groups[3].properties.add(DistancePreference(context, data))

    return groups
}

/**
 * Four fixed sections in a read-only list with no OSDP section; it is the read-only-list builder
 * whose access section includes a keypad output row, here a WiegandOutputItem.
 */
fun buildSettingsGroupsPrimary(
    activity: Activity,
    context: Context,
    data: Device
): List<SettingSection> {
    val groups = listOf(
        SettingSection(R.id.group_1, R.string.short_title_setting_device),
        SettingSection(R.id.group_2, R.string.short_title_setting_access),
        SettingSection(R.id.group_3, R.string.short_title_setting_indication),
        SettingSection(R.id.group_4, R.string.short_title_setting_mobile_id)
    )

    groups[0].properties.add(
        ValueTextItemAlt(
            context.getString(R.string.title_device_serial),
            data
        )
    )

    groups[0].properties.add(
        UpgradeMenuAltItem(
            context.getString(R.string.title_device_firmware), activity,
            context, data
        )
    )

    groups[0].properties.add(
        CompanyProfileItem(context.getString(R.string.title_select_company_profile), activity)
    )

    groups[0].properties.add(
        EngineerCodeAltItem(
            context.getString(R.string.title_engineer_code),
            context, data
        )
    )

    groups[1].properties.add(
        ReaderTypePreference(
            context.getString(R.string.title_reader_capability), data,
            context
        )
    )

    groups[1].properties.add(
        AccessIdOutputPreference(
            context.getString(R.string.title_access_id_output_interface),
            data, context
        )
    )

    // The keypad output title is paired with WiegandOutputItem here, where the ArrayList builders
    // use OutputInterfacePreference for the same title.
    groups[1].properties.add(
        WiegandOutputItem(
            context.getString(R.string.title_keypad_output_interface),
            context, data
        )
    )

    groups[1].properties.add(
        FacilityCodeDialog(
            context.getString(R.string.title_access_id_facility_code),
            context, data
        )
    )

    if (data.features.isBLE()) {
        groups[1].properties.add(
            EncryptionKeyItem3(
                context.getString(R.string.title_access_id_encryption_key),
                context, data
            )
        )
    }

    groups[1].properties.add(
        MifareProfilesItem3(
            context.getString(R.string.title_mifare_profile), context,
            data
        )
    )

    if (data.features.isExtended() || data.features.isMobile()) {
        groups[1].properties.add(
            FeatureListPreference(
                context.getString(R.string.extended_settings), data,
                context
            )
        )
    }

    groups[2].properties.add(
        TripleIndicationItem(
            context.getString(R.string.title_indication_idle), context,
            data
        )
    )

    groups[2].properties.add(
        IndicationMultiItem(
            context.getString(R.string.title_indication_card_reading),
            context, data
        )
    )

    groups[2].properties.add(
        ResponseTimeItem2(
            context.getString(R.string.title_indication_card_reading_time),
            context, data
        )
    )

    groups[3].properties.add(
        MobileIdTypePreference(
            context.getString(R.string.title_mobile_id_mode), data,
            context
        )
    )

    groups[3].properties.add(
        FeatureAccessPreference(
            context.getString(R.string.title_mobile_id_features), data,
            context
        )
    )

    groups[3].properties.add(DistancePreference(context, data))

    return groups
}

/**
 * Returns one label per file, in list order, combining the name cut at its first dot with a
 * relative modification time. Labels are built into an array of nullable entries, and every index
 * is filled, so none stays null after the loop.
 */
fun buildFileLabels(context: Context, fileList: List<File>): Array<CharSequence?> {
    return arrayOfNulls<CharSequence>(fileList.size).apply {
        for (i in indices) {
            val title = stripExtension(fileList[i].name)
            // The shared VersionFormatter.calendar is overwritten with each file's time, so
            // anything else reading that calendar sees the last file's timestamp afterwards.
            val calendar = VersionFormatter.calendar
            calendar.time = Date(fileList[i].lastModified())
            // today is read fresh on every pass, so a loop that runs across midnight can compare
            // against two different days.
            val today = Calendar.getInstance()

            // The branches are tried in order, so a time from yesterday that also falls in this
            // week is labelled as yesterday, not by weekday name.
            val time = when {
                DateUtils.isToday(calendar.timeInMillis)
                    -> DateFormat.format("kk:mm", calendar)

                (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }.let {
                    // Subtracting one day with add also moves the year back when needed: on 1
                    // January the reference becomes 31 December of the previous year, and both
                    // year and day of year must match.
                    it[Calendar.YEAR] == calendar[Calendar.YEAR] && it[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR]
                }
                    -> context.resources.getString(R.string.title_yesterday) +
                        DateFormat.format(" kk:mm", calendar)

                // Week number alone repeats each year, so the elapsed-time check keeps a file from
                // the same week number in an earlier year out of this branch. For example, a file
                // from Monday viewed on the following Wednesday gets its weekday name and time.
                today[Calendar.WEEK_OF_YEAR] == calendar[Calendar.WEEK_OF_YEAR] &&
                    today.timeInMillis - calendar.timeInMillis < DateUtils.WEEK_IN_MILLIS
                    -> DateFormat.format("EEEE kk:mm", calendar)

                else
                    -> DateFormat.format("dd.MM.yy kk:mm", calendar)
            }

            // The format resource receives the time text first and the shortened name second, so
            // its placeholders must be in that order.
            this[i] = String.format(context.getString(R.string.title_device_copy_file_time),
                time, title)
        }
    }
}

/**
 * Unlike buildFileLabels, these are the full names with extensions, in the same order as fileList.
 */
fun getFileNames(fileList: List<File>): Array<CharSequence> {
    return fileList.map { it.name }.toTypedArray()
}

/**
 * Collects plain files, never directories, from the app's files directory that pass the predicate;
 * the order is whatever File.listFiles returns, which is not sorted.
 */
fun Context.listFilesFiltered(predicate: (file: File) -> Boolean): List<File> {
    return ArrayList<File>().apply {
        // listFiles returns null when the directory cannot be read, and that case gives an empty
        // list instead of an error.
        for (file in filesDir.listFiles() ?: emptyArray()) {
            if (!file.isDirectory && predicate(file)) add(file)
        }
    }
}

// Index of the entry closest to value; ties go to the lower entry, -1 for an empty array
fun nearestIndex(values: IntArray, value: Int): Int {
    if (values.isEmpty()) return -1

    if (values.size > 1) {
        for (index in values.indices) {
            // Stops at the first entry not below value, which gives the nearest one only for
            // ascending arrays. With [10, 20, 30]: value 24 compares 6 against 4 and returns 1,
            // and value 25 ties 5 against 5 and returns 1.
            if (value <= values[index] && index > 0) {
                val previous = index - 1
                return if (abs(value - values[index]) >= abs(value - values[previous])) previous else index
            }
            // A value above every entry runs to the last index and returns it, e.g. 40 in [10, 20,
            // 30] gives 2.
            if (index == values.size - 1) return index
        }
    }

    // Reached for a single-entry array, which always maps to 0; a value below the first entry of a
    // longer array is instead settled at index 1 by the comparison, e.g. 5 in [10, 20] gives 0.
    return 0
}

// The name the settings rows use for nearestIndex
fun findClosestIndex(values: IntArray, value: Int): Int = nearestIndex(values, value)

/**
 * Only the upper end is capped: 200 gives 128 and 128 stays 128, while zero and negative values
 * pass through unchanged.
 */
fun clampMax128(int: Int): Int = if (int > 128) 128 else int

// Arrays

fun ByteArray.startsWith(header: ByteArray): Boolean {
    // A header longer than the array can never match; an empty header always matches.
    if (this.size < header.size) return false
    for (i in header.indices) if (this[i] != header[i]) return false
    return true
}

/**
 * Returns the distance from offset to the first byte equal to data, or length when none of the
 * window matches. For example, [1, 2, 0, 3] with offset 1, length 3 and data 0 gives 1. A window
 * past the end of the array throws ArrayIndexOutOfBoundsException.
 */
fun ByteArray.indexOf(offset: Int, length: Int, data: Byte): Int {
    var count = 0
    for (i in offset until offset + length) {
        // The count stops before the matching byte, so a match at offset itself gives 0.
        if (this[i] == data) break
        ++count
    }

    return count
}

/**
 * Passes 'f' as the pad to Bcd.encode; readTrimmedString strips a leading 'f' on the way back.
 */
fun toBytes(data: String): ByteArray = Bcd.encode(data, 'f')

/**
 * Compares two equal-sized arrays and returns the runs where they differ, each as a Code built
 * from offset + start, the other array, the run start and the run length. Differences separated by
 * fewer than threshold equal bytes merge into one run. It returns null, not an empty list, when
 * nothing differs.
 */
fun diffRanges(offset: Int, threshold: Int, original: ByteArray, other: ByteArray): List<Code>? {
    // Unequal sizes are rejected with an AssertionError whose message gives both sizes.
    if (original.size != other.size) {
        throw AssertionError("expected:<${original.size}> but was:<${other.size}>")
    }

    var start = -1
    var count = -1
    var result: MutableList<Code>? = null // return nullable

    // start marks the first differing index of the open run and count the last one; both are -1
    // while no run is open.
    for (i in original.indices) {
        if (original[i] != other[i]) {
            if (start == -1) {
                count = i
                start = count
            } else {
                count = i
            }
        }

        if (count >= 0) {
            // The run stays open until threshold equal bytes have passed since its last
            // difference. With threshold 2 and differences at 1 and 3, index 2 is a gap of one and
            // the run continues; at index 5 the gap reaches 2 and run 1..3 is closed.
            if (i - count < threshold) continue
            if (result == null) result = ArrayList()
            // The length is last minus first plus one, so run 1..3 gives length 3 and a
            // single-byte run gives 1. With threshold 0 every differing byte is closed on its own
            // index.
            result.add(Code(offset + start, other, start, count - start + 1))
            start = -1
            count = -1
        }
    }

    // The list is created only here or in the loop, so it exists only when at least one run was
    // found.
    if (start >= 0 && count >= start) { // account for the cases when diff is at the end
        if (result == null) result = ArrayList()
        result.add(Code(offset + start, other, start, count - start + 1))
    }

    // Callers must handle null as the no-difference result.
    return result
}

// Read little and big endian shorts
fun ByteArray.readShortLE(offset: Int): Int {
    // Needs two bytes from offset; a shorter array gives 0, the same value as two stored zero
    // bytes.
    if (this.size < offset + 2) return 0
    // Each byte is masked to 0..255 before shifting, so the result is unsigned 0..65535, e.g.
    // bytes 0x34, 0x12 give 0x1234.
    return (this[offset + 0].toInt() and 0xFF) or
            (this[offset + 1].toInt() and 0xFF shl 8)
}

fun ByteArray.readShortBE(offset: Int): Int {
    if (this.size < offset + 2) return 0
    // Same as the little-endian reader with the byte roles swapped: bytes 0x12, 0x34 give 0x1234.
    return (this[offset + 1].toInt() and 0xFF) or
            (this[offset + 0].toInt() and 0xFF shl 8)
}

// Read little endian ints
fun ByteArray.readIntLE(offset: Int): Int {
    // Needs four bytes from offset, else 0. The top byte lands in the sign bit, so bytes 0, 0, 0,
    // 0x80 read as Int.MIN_VALUE.
    if (this.size < offset + 4) return 0
    return (this[offset + 0].toInt() and 0xFF) or
            (this[offset + 1].toInt() and 0xFF shl 8) or
            (this[offset + 2].toInt() and 0xFF shl 16) or
            (this[offset + 3].toInt() and 0xFF shl 24)
}

// The names the Java callers use
fun readShortLittleEndian(data: ByteArray, offset: Int) = data.readShortLE(offset)
fun readShortBigEndian(data: ByteArray, offset: Int) = data.readShortBE(offset)
fun readIntLittleEndian(data: ByteArray, offset: Int) = data.readIntLE(offset)
fun readInt(data: ByteArray, offset: Int) = data.readIntLE(offset)
fun fromBytes(data: ByteArray, offset: Int, length: Int) = data.readTrimmedString(offset, length)

/**
 * Writes the low byte first without a size check, so fewer than four bytes from offset throws
 * ArrayIndexOutOfBoundsException after the earlier bytes are already written.
 */
fun ByteArray.writeIntLE(offset: Int, value: Int) {
    for (i in offset until offset + 4) {
        // toByte keeps the low eight bits of each shift, e.g. 0x01020304 is stored as 04, 03, 02,
        // 01; readIntLE reads it back unchanged.
        this[i] = (value shr (8 * (i - offset))).toByte()
    }
}

/**
 * Reads a digit string from a window of length bytes where 0xFF marks unused bytes. It returns an
 * empty string when the window runs past the array or holds nothing but 0xFF.
 */
fun ByteArray.readTrimmedString(offset: Int, length: Int): String {
    val mask = 0xFF.toByte()
    // The span starts at the first non-0xFF byte, and its length counts every non-0xFF byte after
    // that, including ones that follow a 0xFF gap. So FF 12 34 FF gives a span of two bytes from
    // offset + 1.
    val span = if (offset + length <= this.size) {
        var start = 0
        var left = 0
        var right = 0

        for (i in offset until offset + length) {
            // find index of first non 0xFF byte
            if (this[i] != mask && left == 0) {
                start = i
                left = 1
            }

            // count the non 0xFF bytes from there on
            if (left != 0 && this[i] != mask) ++right
        }

        // left acts as a found flag, since start alone cannot tell index 0 from not found.
        if (left != 0) Span(start, right) else null
    } else {
        null
    } ?: return ""

    // The span is handed to Bcd.decode as start and length, and a single-character result is
    // returned as is, even when it is "f".
    val string = Bcd.decode(this, span.start, span.length)
    // drop a leading 'f' pad digit
    return if (string.length > 1 && string.startsWith("f")) string.substring(1) else string
}

/**
 * Bit 0 is the least significant. For example, testBit(2, 0x04) is true, and bit 7 reads the
 * byte's sign bit.
 */
fun testBit(bit: Int, value: Byte): Boolean {
    return ((value.toInt() shr bit) and 1) == 1
}

/**
 * Below API 23 only the two-argument form that takes a Context exists, so the view's own context
 * is passed there.
 */
fun TextView.setTextAppearanceCompat(resid: Int) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        setTextAppearance(context, resid)
    } else {
        setTextAppearance(resid)
    }
}

/**
 * The lambda runs once per call, and its result is returned unchanged.
 */
fun checkCondition(target: () -> Boolean): Boolean = target()

// Dependency injection helpers

fun buildModule(
    eagerStart: Boolean = false,
    allowOverride: Boolean = false,
    moduleDeclaration: (Module) -> Unit
): Module {
    // The declaration block runs right away against the new module, so definitions exist before
    // the module is returned and loaded.
    val module = Module(eagerStart)
    moduleDeclaration(module)
    return module
}

fun buildParameters(vararg parameters: Any?): ParametersHolder {
    // Up to five values are accepted, nulls included; a sixth throws before any holder is built.
    if (parameters.size > 5) {
        throw DefinitionParameterException("Can't build DefinitionParameters for more than 5 arguments")
    }
    // toMutableList copies the varargs into a new list, so the holder does not share the caller's
    // array.
    return ParametersHolder(parameters.toMutableList())
}

// mappings and saveMapping are Koin's published internals, the body of its own factory()
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
fun Module.addDefinition(bean: BeanDefinition<*>) {
    // Two definitions of one type can coexist only when their qualifier or scope qualifier
    // differs, since these three make up the key.
    val key = indexKey(bean.primaryType, bean.qualifier, bean.scopeQualifier)
    val added = !mappings.containsKey(key)
    // The mapping is keyed by type, qualifier and scope. If one is already stored under that key,
    // the call throws.
    if (!added) {
        throw DefinitionOverrideException("Definition '" + bean +
                "' try to override existing definition. Please use override option to fix it")
    }
    // The when has no else branch, so it covers every Kind value; each kind gets its own factory
    // wrapping the same definition.
    val factory: InstanceFactory<*> = when (bean.kind) {
        Kind.Singleton -> SingleInstanceFactory(bean)
        Kind.Factory -> FactoryInstanceFactory(bean)
        Kind.Scoped -> ScopedInstanceFactory(bean)
    }
    // Registration happens only after the duplicate check, so a rejected definition leaves the
    // module unchanged.
    saveMapping(key, factory)
}

fun PropertyRegistry.loadProperties(properties: Properties) {
    // saveProperties logs "load N properties" at DEBUG; the values are handed on once stripped.
    val values = HashMap<String, Any>()

    // The map is copied from the Properties object, so later changes to it do not reach the
    // registry.
    @Suppress("UNCHECKED_CAST")
    val map = properties.toMap() as Map<String, String>
    for ((key, rawValue) in map) {
        var value = rawValue
        val chars = value.toCharArray()
        // strip surrounding double quotes
        if (chars.size > 1 && chars[0] == '"' && chars[chars.lastIndex] == '"') {
            value = String(chars.copyOfRange(1, chars.lastIndex))
        }
        values.put(key, value)
    }
    // All values are passed in one call, after every entry has been stripped.
    saveProperties(values)
}

@OptIn(KoinInternalApi::class)
fun ComponentCallbacks.defaultScope(): Scope {
    // AndroidScopeComponent is tested first, so a type that is both kinds of scope component uses
    // its Android scope.
    return when (this) {
        is AndroidScopeComponent -> this.scope
        is KoinScopeComponent -> this.scope
        else -> {
            // The checks run in order, so a type matching an earlier branch never reaches this
            // fallback. Otherwise the global Koin is used, and the call throws when it is
            // null.
            val koin = if (this is KoinComponent) {
                this.getKoin()
            } else {
                GlobalContext.getOrNull() ?: throw IllegalStateException("KoinApplication has not been started")
            }
            // The fallback is always the root scope, never a scope tied to this component.
            koin.scopeRegistry.rootScope
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun <T : ViewModel> Scope.resolveViewModel(
    qualifier: Qualifier?,
    state: (() -> Bundle)?,
    owner: () -> ViewModelOwner,
    clazz: KClass<T>,
    parameters: (() -> ParametersHolder)?
): T {
    // owner is invoked exactly once per call, before the provider exists.
    val ownerInfo = owner()
    val viewModelParameters = ViewModelParameter(clazz, qualifier, state, parameters, ownerInfo.storeOwner, ownerInfo.stateRegistry)
    // The state factory is chosen only when both a registry owner and a state supplier are
    // present; if either is missing, the default factory is used and the state is not applied.
    val provider = ViewModelProvider(
        viewModelParameters.viewModelStoreOwner,
        if (viewModelParameters.registryOwner != null && viewModelParameters.state != null) {
            StateViewModelFactory(this, viewModelParameters)
        } else {
            DefaultViewModelFactory(this, viewModelParameters)
        }
    )
    val javaClass = viewModelParameters.clazz.java
    val qualifierKey = viewModelParameters.qualifier
    // With viewModelParameters.qualifier set, its string form is passed to the provider as the
    // lookup key. Without it, the lookup goes by class alone.
    val viewModel: ViewModel = if (viewModelParameters.qualifier != null) {
        // The provider keeps one instance per key in the owner's store, so two qualifiers for the
        // same class give two separate ViewModels, and a repeat call with one key returns the
        // stored one.
        provider.get(qualifierKey.toString(), javaClass)
    } else {
        provider.get(javaClass)
    }
    // The provider builds or finds an instance of clazz, so the unchecked cast matches the
    // requested type.
    return viewModel as T
}

/**
 * Gives the class's full name, followed by "::" and the qualifier value when one exists, e.g.
 * app.Foo::primary; without a qualifier or with a null value it is the bare name.
 */
fun definitionKey(clazz: KClass<*>, qualifier: Qualifier?): String {
    return if (qualifier?.value != null) {
        clazz.getFullName() + "::" + qualifier.value
    } else {
        clazz.getFullName()
    }
}

/**
 * Whether the service is on now. The services answer shouldRequest with it once their enable
 * request has come back, so a service still off counts as denied.
 */
fun isFlagSet(service: app.permission.service.impl.Service): Boolean = service.isEnabled()
