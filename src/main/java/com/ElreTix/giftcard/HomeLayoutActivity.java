/*
 * Builds a home menu whose entries depend on "ON"/"OFF" toggles read from SettingDetails, and
 * decides on each start whether to send the user to the password screen or the first-run wizard
 * instead. Tapping a list row opens the matching screen. Meeting badge scans go through a QR
 * scanner and come back in onActivityResult; they are then parsed by VnMeCardParser and handed to
 * the Contacts insert screen by createNewPerson. The business card entry runs performAction on a
 * separate looper thread while a progress dialog is shown. The static showLoginGate flag is shared
 * across launches, so the password screen is shown once per entry into the app.
 */
package com.ElreTix.giftcard;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.ElreTix.giftcard.dao.GiftCardDataSource;
import com.ElreTix.giftcard.dao.SettingDetails;
import com.ElreTix.giftcard.dao.ValidateCredentials;
import com.ElreTix.giftcard.util.SettingArrayAdapter;
import com.ElreTix.giftcard.util.VnMeCardParser;
import com.ElreTix.giftcard.wizard.GiftcardMainActivity;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.util.ArrayList;
import java.util.TreeMap;

public class HomeLayoutActivity extends ListActivity {
    /**
     * When true and the password toggle is ON, onCreate redirects to LoginActivity. It is cleared
     * before that redirect so the home screen opened after a correct password shows the menu
     * instead of looping back to login. onBackPressed sets it true again, so the next entry asks
     * for the password.
     */
    public static boolean showLoginGate = true;
    private SettingDetails details;
    ListView lv;
    ArrayList<String> menuItems;
    private ProgressDialog pDialog;
    VnMeCardParser cardParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        menuItems = new ArrayList<>();
        details = new SettingDetails(this);


        // Labels are added in display order, and onListItemClick matches these exact strings, so
        // renaming one here needs the same change there. SETTINGS is added unconditionally, so the
        // menu is never empty.
        if (details.getTransGiftToggle().equals("ON")) {
            menuItems.add("GIFT");
        }
        if (details.getTransLoyaltyToggle().equals("ON")) {
            menuItems.add("LOYALTY");
        }
        if (details.getDefaultMeetBadgeScanToggle().equals("ON")) {
            menuItems.add("MEETING BADGE SCAN");
        }
        if (details.getDefaultMyBuisnessCardToggle().equals("ON")) {
            menuItems.add("MY BUSINESS CARD");
        }
        if (details.getTransReportToggle().equals("ON")) {
            menuItems.add("REPORTS");
        }
        menuItems.add("SETTINGS");

        SettingArrayAdapter mHomeArrayAdapter = new SettingArrayAdapter(this, menuItems);
        setListAdapter(mHomeArrayAdapter);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        TextView tv = (TextView) findViewById(R.id.appVer);
        tv.setVisibility(View.VISIBLE);


        String merchantId = details.getMerchantId();
        String terminalId = details.getTerminalId();

        // The login check comes before the first-run check, so a configured password wins even on
        // a blank setup. First run needs both IDs to be empty: merchantId "" with terminalId "123"
        // does not start the wizard.
        if (details.getPasswordToggle().equals("ON") && showLoginGate) {
            showLoginGate = false;
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            HomeLayoutActivity.this.finish();

        } else if (merchantId.equals("") && terminalId.equals("")) {

          details.activateFirstRun();

            startActivity(new Intent(HomeLayoutActivity.this,
                    GiftcardMainActivity.class));
            finish();
        }


        TextView topTextTV = (TextView) findViewById(R.id.labelTitle);
        topTextTV.setTextSize(21);

        // cheking extra from intent
        Bundle extras = getIntent().getExtras();

        // A caller can pass "Kislay" as a flag and "resultK" as scanned text. That text is parsed
        // as a vCard or MeCard and offered to Contacts, as a MEETING BADGE SCAN result is in
        // onActivityResult.
        if (extras != null) {
            // getBoolean gives false when the flag is absent, so a plain launch with unrelated
            // extras skips parsing.
            if (extras.getBoolean("Kislay")) {
                cardParser = new VnMeCardParser();
                cardParser.parseString(extras.getString("resultK"), this);
                createNewPerson();

            }

        }

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Looks up the label by position in menuItems, which matches the adapter order.
        String item = menuItems.get(position);

        // Walks the row views currently attached to the list: the clicked view turns blue and the
        // other children are reset to white.
        for (int i = 0; i < l.getChildCount(); i++) {

            if (i == position) {//check
                v.setBackgroundColor(Color.BLUE);
            } else//reset the color.
                l.getChildAt(i).setBackgroundColor(Color.WHITE);
        }

        if (item.equals("GIFT")) {
            // GIFT opens the gift list only if at least one of the four gift operations is
            // enabled; with all four OFF the tap does nothing.
            if (details.getDefaultGCActivationToggle().equals("ON") ||
                    details.getDefaultGCRedeemToggle().equals("ON") ||
                    details.getDefaultGCVoidToggle().equals("ON") ||
                    details.getDefaultBalInquiryToggle().equals("ON")
            ) {
                Intent i = new Intent(HomeLayoutActivity.this, GiftListActivity.class);
                startActivity(i);
            }


        } else if (item.equals("SETTINGS")) {
            Intent i = new Intent(HomeLayoutActivity.this, SettingListActivity.class);
            startActivity(i);
        } else if (item.equals("REPORTS")) {
            Intent i = new Intent(HomeLayoutActivity.this, ReportListActivity.class);
            startActivity(i);
        } else if (item.equals("LOYALTY")) {
            Intent i = new Intent(HomeLayoutActivity.this, LoyaltyListActivity.class);
            startActivity(i);
        } else if (item.equals("MEETING BADGE SCAN")) {
            // Starts the scanner for a result with request code 0; the scanned text comes back
            // through onActivityResult.
            Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            intent.putExtra("class", "com.ElreTix.giftcard.HomeLayoutActivity");

            startActivityForResult(intent, 0);

        } else if (item.equals("MY BUSINESS CARD")) {
            // Same pattern as the gift screens: the progress dialog stays up while performAction
            // runs on its own looper thread, and every branch there dismisses it. The looper
            // runs until performAction or the closing of its dialog quits it.
            pDialog = ProgressDialog.show(HomeLayoutActivity.this, "", "Loading. Please wait...", true);
            new HandlerThread("name") {

                @Override
                public void run() {
                    Looper.prepare();
                    performAction();
                    Looper.loop();
                }
            }.start();

        }


    }

    /**
     * The scanner returns the badge's text in SCAN_RESULT.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any OK result carrying SCAN_RESULT is parsed as a
        // card. A cancelled scan returns another code and is ignored.
        if (resultCode == RESULT_OK) {
            cardParser = new VnMeCardParser();
            cardParser.parseString(data.getStringExtra("SCAN_RESULT"), this);
            createNewPerson();
        }
    }

    /**
     * Runs on the looper thread started from onListItemClick. Every path closes the data source
     * and dismisses the progress dialog. When nothing else is shown, it quits the looper at once.
     * In the offline case it leaves the looper running so the error dialog can be served, and
     * quits when that dialog is dismissed.
     */
    public void performAction() {
        ValidateCredentials validateCredentials = new ValidateCredentials();
        //Creating the object of the GiftCardDataSource
        GiftCardDataSource giftCardDataSource = new GiftCardDataSource(this);
        giftCardDataSource.open();
        // A count of zero or less means no card is stored yet, so one has to be fetched, which
        // needs a connection. Otherwise the stored card is opened directly without checking the
        // network.
        if (giftCardDataSource.checkDBValues() <= 0) {
            if (validateCredentials.isConnected(this)) {
                long result = giftCardDataSource.insertImage(this);
                giftCardDataSource.close();
                // A result of -1 is treated as a failed insert: the progress dialog closes and
                // nothing else is shown.
                if (!(result == -1)) {
                    Intent i = new Intent(this, BuisnessCardActivity.class);
                    startActivity(i);
                    pDialog.dismiss();
                } else {
                    pDialog.dismiss();
                }
                Looper.myLooper().quit();
            } else {
                giftCardDataSource.close();
                pDialog.dismiss();
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .create();
                alertDialog.setTitle("Error");

                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // This thread's looper serves the dialog; once it is closed the thread can end.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        Looper.myLooper().quit();
                    }
                });
                alertDialog.setMessage(getText(R.string.intenet_msg));
                alertDialog.show();
            }
        } else {
            giftCardDataSource.close();
            pDialog.dismiss();
            Intent i = new Intent(this, BuisnessCardActivity.class);
            startActivity(i);
            Looper.myLooper().quit();
        }

    }

    /**
     * Fills a Contacts insert intent from the fields last filled by cardParser, so parseString
     * must run first. A vCard supplies three phones, two emails and an address. A MeCard supplies
     * one phone and one email. Anything else shows an error and leaves this screen open.
     */
    public void createNewPerson() {
        Intent addcontacts = new Intent(ContactsContract.Intents.Insert.ACTION);
        addcontacts.setType(ContactsContract.Contacts.CONTENT_TYPE);
        // vCard is checked first, so it takes precedence if the parser set both flags. The name
        // joins first and last with a space and trims it, so "Ann" and "Lee" become "Ann Lee", and
        // an empty last name leaves just "Ann".
        if (cardParser.isVCard) {
            // The insert screen reads the whole name from NAME only, so the last name goes there too.
            addcontacts.putExtra(ContactsContract.Intents.Insert.NAME,
                    (cardParser.nameMap.get("FirstName") + " " + cardParser.nameMap.get("LastName")).trim());
            addcontacts.putExtra(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, cardParser.nameMap.get("LastName"));
            addcontacts.putExtra(ContactsContract.Intents.Insert.PHONE, cardParser.phoneMap.get("WorkPhone"));
            addcontacts.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, cardParser.phoneMap.get("HomePhone"));
            addcontacts.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, cardParser.phoneMap.get("OtherPhone"));
            addcontacts.putExtra(ContactsContract.Intents.Insert.COMPANY, cardParser.organization);
            addcontacts.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, cardParser.title);
            addcontacts.putExtra(ContactsContract.Intents.Insert.NOTES, cardParser.notes);
            addcontacts.putExtra(ContactsContract.Intents.Insert.EMAIL, cardParser.emailMap.get("WORK"));
            addcontacts.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL, cardParser.emailMap.get("INTERNET"));
            // The parser keys the address by its type and keeps only the last ADR line; a card
            // with none gives no address fields.
            TreeMap<String, String> address = cardParser.addressesMap.isEmpty() ? new TreeMap<String, String>()
                    : cardParser.addressesMap.firstEntry().getValue();
            addcontacts.putExtra(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address.get("City"));
            addcontacts.putExtra(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address.get("Street"));
            addcontacts.putExtra(ContactsContract.CommonDataKinds.StructuredPostal.REGION, address.get("State"));
            addcontacts.putExtra(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address.get("Zip"));
            startActivity(addcontacts);
            // This screen closes after handing off to Contacts, so returning from the insert
            // screen does not land back on this menu.
            HomeLayoutActivity.this.finish();
        } else if (cardParser.isMeCard) {
            addcontacts.putExtra(ContactsContract.Intents.Insert.NAME,
                    (cardParser.nameMap.get("FirstName") + " " + cardParser.nameMap.get("LastName")).trim());
            addcontacts.putExtra(ContactsContract.Intents.Insert.PHONE, cardParser.phoneMap.get("Telephone1"));
            addcontacts.putExtra(ContactsContract.Intents.Insert.COMPANY, cardParser.organization);
            addcontacts.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, cardParser.title);
            addcontacts.putExtra(ContactsContract.Intents.Insert.NOTES, cardParser.notes);
            addcontacts.putExtra(ContactsContract.Intents.Insert.EMAIL, cardParser.emailMap.get("Email1"));

            startActivity(addcontacts);
            HomeLayoutActivity.this.finish();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(HomeLayoutActivity.this).create();
            alertDialog.setTitle("Error");

            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            alertDialog.setMessage("Please scan a valid QR-Code(ie V-Card or ME-Card).");
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Re-arms the password gate on the way out, so the next launch asks for the password
        // again.
        super.onBackPressed();
        showLoginGate = true;
        this.finish();
    }
}
