package app.access.api;

/**
 * An older name of the config interface {@link ReaderDevice}, kept only for its constants: the
 * device classes still spell the card profiles, card formats and credential types as
 * CardRecord, RelayRecord and ZoneRecord. Each constant is the ReaderDevice enum constant itself;
 * as a type, use ReaderDevice.Profile, CardFormat and CredentialType.
 */
public final class DeviceConfigRecord
{
    private DeviceConfigRecord()
    {
    }

    /** ReaderDevice.Profile */
    public static final class CardRecord
    {
        public static final ReaderDevice.Profile PROFILE_1 = ReaderDevice.Profile.PROFILE_1;
        public static final ReaderDevice.Profile PROFILE_2 = ReaderDevice.Profile.PROFILE_2;
        public static final ReaderDevice.Profile PROFILE_3 = ReaderDevice.Profile.PROFILE_3;
        public static final ReaderDevice.Profile PROFILE_4 = ReaderDevice.Profile.PROFILE_4;
        public static final ReaderDevice.Profile PROFILE_5 = ReaderDevice.Profile.PROFILE_5;

        private CardRecord()
        {
        }
    }

    /** ReaderDevice.CardFormat */
    public static final class RelayRecord
    {
        public static final ReaderDevice.CardFormat WIEGAND_AUTO = ReaderDevice.CardFormat.WIEGAND_AUTO;
        public static final ReaderDevice.CardFormat WIEGAND_26 = ReaderDevice.CardFormat.WIEGAND_26;
        public static final ReaderDevice.CardFormat WIEGAND_32 = ReaderDevice.CardFormat.WIEGAND_32;
        public static final ReaderDevice.CardFormat WIEGAND_34 = ReaderDevice.CardFormat.WIEGAND_34;
        public static final ReaderDevice.CardFormat WIEGAND_37 = ReaderDevice.CardFormat.WIEGAND_37;
        public static final ReaderDevice.CardFormat WIEGAND_40 = ReaderDevice.CardFormat.WIEGAND_40;
        public static final ReaderDevice.CardFormat WIEGAND_42 = ReaderDevice.CardFormat.WIEGAND_42;
        public static final ReaderDevice.CardFormat WIEGAND_56 = ReaderDevice.CardFormat.WIEGAND_56;
        public static final ReaderDevice.CardFormat WIEGAND_58 = ReaderDevice.CardFormat.WIEGAND_58;
        public static final ReaderDevice.CardFormat WIEGAND_64 = ReaderDevice.CardFormat.WIEGAND_64;
        public static final ReaderDevice.CardFormat RS_INTERFACE = ReaderDevice.CardFormat.RS_INTERFACE;
        public static final ReaderDevice.CardFormat RS_PRO = ReaderDevice.CardFormat.RS_PRO;
        public static final ReaderDevice.CardFormat TOUCH_MEMORY_26 = ReaderDevice.CardFormat.TOUCH_MEMORY_26;
        public static final ReaderDevice.CardFormat TOUCH_MEMORY_40 = ReaderDevice.CardFormat.TOUCH_MEMORY_40;
        public static final ReaderDevice.CardFormat OSDP = ReaderDevice.CardFormat.OSDP;
        public static final ReaderDevice.CardFormat TOUCH_MEMORY_48 = ReaderDevice.CardFormat.TOUCH_MEMORY_48;
        public static final ReaderDevice.CardFormat WIEGAND_80 = ReaderDevice.CardFormat.WIEGAND_80;

        private RelayRecord()
        {
        }
    }

    /** ReaderDevice.CredentialType */
    public static final class ZoneRecord
    {
        public static final ReaderDevice.CredentialType ASK = ReaderDevice.CredentialType.ASK;
        public static final ReaderDevice.CredentialType FSK = ReaderDevice.CredentialType.FSK;
        public static final ReaderDevice.CredentialType MIFARE = ReaderDevice.CredentialType.MIFARE;
        public static final ReaderDevice.CredentialType BLUETOOTH = ReaderDevice.CredentialType.BLUETOOTH;
        public static final ReaderDevice.CredentialType INNER_RANGE = ReaderDevice.CredentialType.INNER_RANGE;
        public static final ReaderDevice.CredentialType COTAG = ReaderDevice.CredentialType.COTAG;

        private ZoneRecord()
        {
        }
    }
}
