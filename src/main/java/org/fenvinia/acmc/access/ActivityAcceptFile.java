/*
 * Copies a file handed to the app through the launching intent's data URI into the app's private
 * files directory, then tells the user the outcome in a dialog. onCreate drives it: it calls
 * saveUriToFile and passes showAlertDialog one Runnable for success and another for failure, which
 * runs only when the dialog's positive button is pressed.
 */
package org.fenvinia.acmc.access;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.access.list.AcceptFileFinisher;
import app.access.list.MainActivityLauncher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.fenvinia.acmc.R;

public class ActivityAcceptFile extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Uri fileUri;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_accept_file);

        // Process incoming intent
        Intent intent = getIntent();

        // Get intent data
        fileUri = intent.getData();

        // Without a data URI there is nothing to copy, so the failure dialog is shown and the
        // method returns before any file work.
        if (fileUri == null){
            showAlertDialog(getString(R.string.parsing_file_error), getString(R.string.parsing_file_error_description), new AcceptFileFinisher(this));
            return;
        }

        try{

            // Any exception from opening or copying, including runtime ones, is caught below, so a
            // bad URI ends in the failure dialog rather than a crash.
            saveUriToFile(fileUri);
            showAlertDialog(getString(R.string.parsing_file_success), getString(R.string.parsing_file_success_description), new MainActivityLauncher(this));

        }catch (Exception e){
            e.printStackTrace();
            showAlertDialog(getString(R.string.parsing_file_error), getString(R.string.parsing_file_error_description), new AcceptFileFinisher(this));
        }

    }

    public final void saveUriToFile(Uri fileUri) throws IOException{

        InputStream inputStream = getContentResolver().openInputStream(fileUri);

        // A URI with no path segments is saved under a fixed name from string resources, so a
        // later such file overwrites the earlier one.
        String fileName = fileUri.getLastPathSegment() == null? getString(R.string.unknown_file_name) : fileUri.getLastPathSegment();
        // keep only the name so the file stays inside the app's files directory
        OutputStream output;
        // If the output file cannot be opened, the already open input stream is closed before
        // rethrowing.
        try {
            output = new FileOutputStream(new File(this.getFilesDir(), new File(fileName).getName()));
        } catch (IOException | RuntimeException e) {
            inputStream.close();
            throw e;
        }

        try {

            byte[] buffer = new byte[1024];
            int length;
            // The stream is copied in 1024-byte chunks; for example, a 2500-byte file is written
            // as 1024, 1024 and 452 bytes.
            while ((length = inputStream.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

        } finally {
            inputStream.close();
            output.close();
        }

    }

    public final void showAlertDialog(String title, String error, Runnable runnable){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(title);
        alertDialog.setMessage(error);

        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                runnable.run();
            }
        });

        alertDialog.show();

    }

}
