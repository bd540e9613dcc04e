/*
 * Shows the sync status screen, which links to the farmer sync, milk collection sync and error
 * list screens. Its options menu relabels one item as "Send DB File". When that item is picked and
 * the network is up, backupDatabase copies the app's "Aasan" SQLite file into a dated file under the
 * cache directory, and a background thread mails that copy as an attachment through GMailSender.
 * backupDatabase also writes the attachment name into the backupDBPath field as a side effect.
 */
package com.cynonex.asan.setting;

import android.content.Intent;
import android.os.Bundle;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.sync.ErrorList;
import com.cynonex.asan.sync.GMailAuthenticator;
import com.cynonex.asan.sync.GMailSender;
import com.cynonex.asan.sync.JSSeProvider;
import com.cynonex.asan.sync.SyncFarmer;
import com.cynonex.asan.sync.SyncStatusMilkCollection;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.security.Security;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SyncStatusActivity extends BaseActivity {
    private static final String TAG = SyncStatusActivity.class.getSimpleName();
    /**
     * Holds the file name from the most recent backupDatabase call, first the location name read
     * from SharedPre and then the full "AppData_..." name.
     */
    String backupDBPath = "";
    InternetConnection ic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_status);

        //TOOLBAR
        setHeader(R.id.toolbar, R.id.titletool, getResources().getString(R.string.txtStatusSync));
        // Checked before the mail thread starts, so nothing is copied or sent while offline.
        ic = InternetConnection.getInstanceInternet(this);
    }


    /**
     * Each handler only starts the matching activity, and this screen stays on the back stack
     * beneath it.
     */
    public void syncFarmer(View view) {
        Intent i = new Intent(this, SyncFarmer.class);
        startActivity(i);
    }

    public void Error(View view) {
        Intent i = new Intent(this, ErrorList.class);
        startActivity(i);
    }

    public void syncMilkCollection(View view) {
        Intent i = new Intent(this, SyncStatusMilkCollection.class);
        startActivity(i);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // If the menu has no AppLanguage item, findItem returns null and the resulting
            // exception is caught, so the menu is still shown because true is returned.
            MenuItem languageMnu = menu.findItem(R.id.AppLanguage);
            languageMnu.setTitle("Send DB File");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.AppLanguage:
                // Mail goes out on a new thread because Android rejects network calls on the main
                // thread. The file copy in backupDatabase also runs on that thread.
                if (ic.isNetworkAvailable()) {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                GMailSender sender = new GMailSender("dbbackup@mail.example", "YOUR_MAIL_PASSWORD");
                                // backupDatabase can return null, for example when the cache folder
                                // is not writable. The NullPointerException from getAbsolutePath
                                // is then caught below, and no mail is sent.
                                sender.addAttachment(backupDatabase().getAbsolutePath());
                                sender.sendMail("PFA: Aasan DB file",
                                        "We have attached Aasan database file in this mail.",
                                        "dbbackup@mail.example",
                                        "dbbackup@mail.example");
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            }
                        }
                    });
                    t.start();
                } else {
                    // The offline case gives only a toast, with no retry.
                    WidgetView wv = new WidgetView(SyncStatusActivity.this);
                    wv.toast("No Internet Connection. ");
                }
                return (true);

            // The toolbar's up arrow closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    private void mailSendMethods() {
        Security.addProvider(new JSSeProvider());
        MailcapCommandMap mailcap = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
        mailcap.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
        mailcap.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
        mailcap.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
        mailcap.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
        mailcap.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
        CommandMap.setDefaultCommandMap(mailcap);

        Properties props = System.getProperties();
        props.put("mail.smtp.host", "203.0.113.10");
        props.put("mail.smtp.user", "mailer@mail.example");
        props.put("mail.smtp.password", "YOUR_SMTP_PASSWORD");
        Session session = Session.getInstance(props, new GMailAuthenticator("mailer@mail.example", "YOUR_SMTP_PASSWORD"));

        try {
            MimeMessage message = new MimeMessage(session);

            message.setFrom(new InternetAddress("mailer@mail.example"));
            message.addRecipient(Message.RecipientType.TO, new InternetAddress("recipient@mail.example"));
            message.setSubject("BikeCleanse Db Files.");

            BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setText("Please check the attachment..");

            MimeBodyPart attachmentPart = new MimeBodyPart();
            FileDataSource fileDataSource = new FileDataSource(backupDatabase());
            attachmentPart.setDataHandler(new DataHandler(fileDataSource));
            attachmentPart.setFileName(backupDBPath);

            Multipart multipartObject = new MimeMultipart();
            multipartObject.addBodyPart(messageBodyPart);
            multipartObject.addBodyPart(attachmentPart);
            message.setContent(multipartObject);

            Transport.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and fills the copy to attach. It creates the AASAN folder under the cache directory
     * if needed, derives a file name from the stored location name, and copies the live database
     * file into it. The result is null when the folder cannot be written or an exception occurs
     * before the File is built. When the source database does not exist, a File is still returned,
     * but this call writes nothing to it.
     */
    private File backupDatabase() {
        File backupDB = null;
        try {
            // mkdirs can fail without throwing; canWrite below then decides whether anything
            // happens.
            File AppDir = new File(getCacheDir(), "AASAN");
            if (!AppDir.exists()) {
                AppDir.mkdirs();
            }

            if (AppDir.canWrite()) {
                String currentDBPath = getDatabasePath("Aasan").getPath();
                try {
                    SharedPre sharedPre = new SharedPre(this);
                    // Spaces become underscores so the location name fits in a file name. If the
                    // stored value cannot be read or is null, the exception falls through to the
                    // fixed name "LocationDB".
                    backupDBPath = sharedPre.getStrValues("LocationName");
                    backupDBPath = backupDBPath.replaceAll(" ", "_");
                } catch (Exception e) {
                    backupDBPath = "LocationDB";
                }
                // For example, a location name "Green Valley" gives "AppData_Green_Valley_" +
                // Constants.getDate() + ".DB". The file name therefore changes with the date, and
                // a rerun with the same date value overwrites the earlier copy.
                this.backupDBPath = "AppData_" + backupDBPath + "_" + Constants.getDate() + ".DB";

                File currentDB = new File(currentDBPath);
                backupDB = new File(AppDir, backupDBPath);

                // transferFrom copies src.size() bytes starting at position 0 of the destination,
                // so the whole database file is copied in one call. FileOutputStream truncates any
                // older copy of the same name first.
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // Exceptions from the copy are only reported to Crashlytics. The File built before the
        // failure is still returned and may hold partial or no data.
        return backupDB;
    }
}
