/*
 * Builds gift card and loyalty receipts, plus three report pages, as HTML strings from values in a
 * Bundle and merchant details read through a SettingDetails built from the Activity. Each
 * HTML-building method makes two copies at once. The screen copy, which it returns, is laid out
 * with floated spans inside a 300px div. The e-mail copy, which it writes into the static
 * emailHtml field, fakes spacing with &#160; entities and centres lines through getStringFormat.
 * Because emailHtml is static and every such method replaces it, it holds only the e-mail copy
 * from the latest call on any instance, so callers must read it after the matching call and before
 * the next one.
 */
package com.ElreTix.giftcard.helper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ElreTix.giftcard.dao.SettingDetails;

import java.text.DecimalFormat;

/**
 * Each instance keeps its own merchant details source, but all instances share one e-mail output
 * slot through the static field below.
 */
public class HtmlWrapper {
    /**
     * The Activity goes only to the SettingDetails constructor and is not stored by this class.
     */
    public HtmlWrapper(Activity act) {
        details = new SettingDetails(act);
    }

    /**
     * Phone line shared by the screen and e-mail copies of one receipt. It is either "Phone No. "
     * plus the office phone, or empty when no office phone is set. Each receipt method rewrites it
     * before use, and the report methods never touch it.
     */
    String phNum;
    /**
     * Source of every merchant value on the receipts: company info, address parts, phone, web
     * site, custom receipt text and custom tag.
     */
    SettingDetails details;
    /**
     * Static and shared by every instance. It stays empty until the first HTML-building call, and
     * each later call replaces it with that call's e-mail copy.
     */
    public static String emailHtml = "";

    /**
     * Builds the activate / add value receipt from the bundle keys transDate, cardNumber,
     * expirationDate, responseText, authReference, amountBalance and the float key credit. It
     * returns the screen copy and leaves the e-mail copy in emailHtml.
     */
    public String getGiftActivationHtmlFormat(Bundle bundle) {
        String date;
        // transDate must hold at least ten characters. A missing key makes the substring calls
        // throw NullPointerException, and a shorter value throws StringIndexOutOfBoundsException
        // at the first substring past its end.
        String transDate = bundle.getString("transDate");

        // Characters 0-2, 2-4 and 4-6 are joined with slashes. For example, "0315241430" gives
        // "03/15/24", and the time shown later comes from characters 6-8 and 8-10, giving "14:30".
        date = transDate.substring(0, 2) + "/" + transDate.substring(2, 4) + "/" + transDate.substring(4, 6);

        // With an empty office phone, phNum is empty, so the phone span and its line break still
        // render but show no text.
        if (details.getOffPhone().length() != 0)
            phNum = "Phone No. " + details.getOffPhone();
        else phNum = "";

        // Only address2 passes through TextUtils.htmlEncode, so its &, <, > and quotes are
        // escaped. Other merchant fields and bundle strings go in as they are. A bundle string
        // that is absent shows as the text "null", because string concatenation turns a null into
        // that word. A missing credit reads as 0 and prints as "0.00". This is the only receipt
        // that wraps the company and address block in a div aligned centre.
        String html = "<html>" +
                "<body><div style='width:300px'><center><span style='float: left;'>" + date + "</span>" +
                "   <span style='float: center;'>ACTIVATE / ADD VALUE</span>" +
                "<span style='float: right;'>" + transDate.substring(6, 8) + ":" + transDate.substring(8, 10) + "</span><br><br>" +

                //Company Info
                "<div align=\"center\"><span style='float: center;'> " + details.getCompanyInfo() + "</span><br>" +

                //Address;
                "<span style='float: center;'> " + details.getAddress1() + "</span><br>" +
                "<span style='float: center;'> " + TextUtils.htmlEncode(details.getAddress2()) + "</span><br>" +
                "<span style='float: center;'>" + details.getCity() + ", </span><span style='text-decoration:none;'> " + details.getState() + "</span>" +
                "<span style=''> " + details.getPostalCode() + "</span>" +
                "<br><span style='text-align: center;'>" + phNum + "</span>" +
                "<br><span style='text-align: center;'>" + details.getWebSite() + "</span>" +
                "<br><br></div>" +

                //Account Number
                "<span style='float: left;'>ACCOUNT NUMBER</span>" +
                "<span style='float: right;'>EXP DATE</span><br>" +
                "<span style='float: left;'>" + bundle.getString("cardNumber") + "</span>" +
                "<span style='float: right;'>" + bundle.getString("expirationDate") + "</span><br><br>" +

                //Auth Item
                "<span style='float: left;'>AUTH</span>" +
                "<span style='float: right;'>ITEM</span><br>" +
                "<span style='float:left;'>" + bundle.getString("responseText") + "</span>" +
                "<span style='float: right;'>" + bundle.getString("authReference") + "</span><br><br>" +
                "</center>" +

                //Credit
                "<span style='float: left;'><b>" + "CREDIT: " + getFormattedAmount(bundle.getFloat("credit")) + "</b></span>" +

                //Balance
                "<br><br><span style='float: left;'><b>" + "BALANCE: " + bundle.getString("amountBalance") + "</b></span>" +

                //Custom Receipt
                "<center><span style='float: center;'><br><br><br>" + details.getTransCustomReceipt1() + "<br><br>" +

                //Custom Tag
                details.getTransCustomTag() + "</span></center></div></body></html>";

        // The e-mail header puts date, label and time in one paragraph and separates them with
        // runs of &#160; entities, because ordinary spaces would collapse in HTML.
        emailHtml = "<html><body><div style='width:300px'><p>" + date + "&#160;&#160;&#160;&#160;ACTIVATE / ADD VALUE&#160;&#160;&#160;&#160;"
                + transDate.substring(6, 8) + ":" + transDate.substring(8, 10) + "</p><br><br>";

        //Company Info

        int format_size = 46;
        // Company info is centred within 46 columns and each later centred line within 52 (46 +
        // 6). For example, a 20-character city line gets (52 - 20) / 2 = 16 leading spaces.
        // Address1 and address2 are joined with ", " on one line here, while the screen copy gives
        // each its own span. Escaping in address2 lengthens the raw text, since "&" becomes
        // "&amp;", so that line is counted longer than it looks and shifts slightly left.
        emailHtml += getStringFormat(details.getCompanyInfo(), format_size) + "<br>" +

                //Address;
                getStringFormat(details.getAddress1() + ", " + TextUtils.htmlEncode(details.getAddress2()), format_size + 6)
                + "<br>" + getStringFormat(details.getCity() + ", " + details.getState() + " " + details.getPostalCode(), format_size + 6)
                + "<br>" + getStringFormat(phNum, format_size + 6) + "<br>" +
                getStringFormat(details.getWebSite(), format_size + 6) +
                "<br><br><p>ACCOUNT NUMBER&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;EXP DATE</p>" +
                "<p>" + bundle.getString("cardNumber") + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                bundle.getString("expirationDate") + "</p><br><br>AUTH&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;ITEM</p><br>" +
                "<p>" + bundle.getString("responseText") + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                bundle.getString("authReference") + "</p><br><br>";

        //Credit
        emailHtml += "<b>" + "CREDIT: " + getFormattedAmount(bundle.getFloat("credit")) + "</b><br><br>";

        //Balance
        emailHtml += "<b>" + "BALANCE: " + bundle.getString("amountBalance") + "</b><br><br><br>";

        //Custom Receipt
        emailHtml += getStringFormat(details.getTransCustomReceipt1(), format_size + 6) + "<br><br>" +

                //Custom Tag
                getStringFormat(details.getTransCustomTag(), format_size + 6) + "</center></div></body></html>";
        // Only the screen copy is returned; the e-mail copy is reached through emailHtml.
        return html;
    }


    /**
     * Same layout as the activation receipt but labelled REDEEM, and the float under credit prints
     * as SALE AMT. Its company and address block sits directly inside the outer center rather than
     * in an extra centred div.
     */
    public String getGiftRedeemHtmlFormat(Bundle bundle) {
        String html;
        String date;

        String transDate = bundle.getString("transDate");
        // Uses the same fixed positions as the other receipts: month, day and two-digit year from
        // the first six characters, and hour and minute from characters 6-10.
        String month = transDate.substring(0, 2);
        String day = transDate.substring(2, 4);
        String year = transDate.substring(4, 6);
        date = month + "/" + day + "/" + year;

        // Recomputed here rather than reused from an earlier call, because another receipt method
        // may have left phNum from a different point in time.
        if (details.getOffPhone().length() != 0)
            phNum = "Phone No. " + details.getOffPhone();
        else phNum = "";

        // Account and auth blocks float left and right inside the center so that each label pair
        // shares a line. The credit and balance lines come after the center closes, so they stay
        // left-aligned.
        html = "<html>" +
                "<body><div style='width:300px'><center><span style='float: left;'>" + date + "</span>" +
                "<span style='float: center;'>REDEEM</span>" +
                "<span style='float: right;'>" + transDate.substring(6, 8) + ":" + transDate.substring(8, 10) + "</span><br><br>" +

                //Company Info
                "<span style='float: center;'> " + details.getCompanyInfo() + "</span><br>" +

                //Address;
                "<span style='float: center;'> " + details.getAddress1() + "</span><br>" +
                "<span style='float: center;'> " + TextUtils.htmlEncode(details.getAddress2()) + "</span><br>" +
                "<span style='float: center;'>" + details.getCity() + ", </span><span style='text-decoration:none;'> " + details.getState() + "</span>" +
                "<span style=''> " + details.getPostalCode() + "</span>" +
                "<br><span style='text-align: center;'>" + phNum + "</span>" +
                "<br><span style='text-align: center;'>" + details.getWebSite() + "</span>" +

                //Account Number
                "<br><br><span style='float: left;'>ACCOUNT NUMBER</span>" +
                "<span style='float: right;'>EXP DATE</span><br>" +
                "<span style='float: left;'>" + bundle.getString("cardNumber") + "</span>" +
                "<span style='float: right;'>" + bundle.getString("expirationDate") + "</span><br><br>" +

                //Auth Item
                "<span style='float: left;'>AUTH</span>" +
                "<span style='float: right;'>ITEM</span><br>" +
                "<span style='float:left;'>" + bundle.getString("responseText") + "</span>" +
                "<span style='float: right;'>" + bundle.getString("authReference") + "</span><br><br>" +
                "</center>" +

                //Sale Amount
                "<span style='float: left;'><b>" + "SALE AMT: " + getFormattedAmount(bundle.getFloat("credit")) + "</b></span>" +

                //Balance
                "<br><br><span style='float: left;'><b>" + "BALANCE: " + bundle.getString("amountBalance") + "</b></span>" +

                //Custom Receipt
                "<center><span style='float: center;'><br><br><br>" + details.getTransCustomReceipt1() + "<br><br>" +

                //Custom Tag
                details.getTransCustomTag() + "</span></center></div></body></html>";

        // The header spacing uses more &#160; on each side than the activation receipt, to pad
        // around the shorter label.
        emailHtml = "<html><body><div style='width:300px'><p>" + date + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;REDEEM"
                + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" + transDate.substring(6, 8) + ":" + transDate.substring(8, 10) + "</p> <br><br>";

        //Company Info
        int format_size = 46;
        // The same widths as activation: 46 for company info and 52 for the address, phone, web
        // site and custom lines.
        emailHtml += getStringFormat(details.getCompanyInfo(), format_size) + "<br>" +

                //Address;
                getStringFormat(details.getAddress1() + ", " + TextUtils.htmlEncode(details.getAddress2()), format_size + 6)
                + "<br>" + getStringFormat(details.getCity() + ", " + details.getState() + " " + details.getPostalCode(), format_size + 6)
                + "<br>" + getStringFormat(phNum, format_size + 6) + "<br>" +
                getStringFormat(details.getWebSite(), format_size + 6) +
                "<br><br><p>ACCOUNT NUMBER&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;EXP DATE</p>" +
                "<p>" + bundle.getString("cardNumber") + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                bundle.getString("expirationDate") + "</p><br><br>AUTH&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;ITEM</p><br>" +
                "<p>" + bundle.getString("responseText") + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                bundle.getString("authReference") + "</p><br><br>";

        //Sale Amount
        emailHtml += "<b>" + "SALE AMT: " + getFormattedAmount(bundle.getFloat("credit")) + "</b><br><br>";

        //Balance
        emailHtml += "<b>" + "BALANCE: " + bundle.getString("amountBalance") + "</b><br><br><br>";

        //Custom Receipt
        emailHtml += getStringFormat(details.getTransCustomReceipt1(), format_size + 6) + "<br><br>" +

                //Custom Tag
                getStringFormat(details.getTransCustomTag(), format_size + 6) + "</center></div></body></html>";

        // Returns the screen copy; emailHtml now holds the REDEEM e-mail copy.
        return html;
    }


    /**
     * Void receipt. In place of the card number and expiry date it shows the bundle's transID. It
     * prints no amount, prints the fixed text VOID COMPLETE, and still shows amountBalance.
     */
    public String getGiftVoidHtmlFormat(Bundle bundle) {


        String date;
        String transDate = bundle.getString("transDate");

        // The same ten-character transDate rule applies; for example, "1201231805" gives
        // "12/01/23" and "18:05".
        date = transDate.substring(0, 2) + "/" + transDate.substring(2, 4) + "/" + transDate.substring(4, 6);


        // An empty office phone gives an empty phone line on both copies.
        if (details.getOffPhone().length() != 0)
            phNum = "Phone No. " + details.getOffPhone();
        else
            phNum = "";

        String html;

        // TRANSACTION ID and its value each sit on a separate left-floated line, unlike the paired
        // left/right layout used for card number and expiry in the other receipts.
        html = "<html>" +
                "<body><div style='width:300px'><center><span style='float: left;'>" + date + "</span>" +
                "<span style='float: center;'>VOID</span>" +
                "<span style='float: right;'>" + transDate.substring(6, 8) + ":" + transDate.substring(8, 10) + "</span><br><br>" +

                //Company Info
                "<span style='float: center;'> " + details.getCompanyInfo() + "</span><br>" +
                //Address;
                "<span style='float: center;'> " + details.getAddress1() + "</span><br>" +
                "<span style='float: center;'> " + TextUtils.htmlEncode(details.getAddress2()) + "</span><br>" +
                "<span style='float: center;'>" + details.getCity() + ", </span><span style='text-decoration:none;'> " + details.getState() + "</span>" +
                "<span style=''> " + details.getPostalCode() + "</span>" +
                "<br><span style='text-align: center;'>" + phNum + "</span>" +
                "<br><span style='text-align: center;'>" + details.getWebSite() + "</span>" +

                //Transaction ID
                "<br><br><span style='float: left;'>TRANSACTION ID</span><br>" +
                "<span style='float: left;'>" + bundle.getString("transID") + "</span>" +

                //Auth Item
                "<br><br><span style='float: left;'>AUTH</span>" +
                "<span style='float: right;'>ITEM</span><br>" +
                "<span style='float:left;'>" + bundle.getString("responseText") + "</span>" +
                "<span style='float: right;'>" + bundle.getString("authReference") + "</span><br><br>" +
                "</center>" +

                //Void Complete
                "<span style='float: left;'>" + "VOID COMPLETE" + "</span>" +

                //Balance
                "<br><br><span style='float: left;'><b>" + "BALANCE: " + bundle.getString("amountBalance") + "</b></span>" +

                //Custom Receipt
                "<center><span style='float: center;'><br><br><br>" + details.getTransCustomReceipt1() + "<br><br>" +


                //Custom Tag
                details.getTransCustomTag() + "</span></center></div></body></html>";


        // The header pads the short VOID label with longer runs of &#160; so that date, label and
        // time spread across the line.
        emailHtml = "<html><body><div style='width:300px'><p>" + date + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;VOID"
                + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" + transDate.substring(6, 8) + ":" + transDate.substring(8, 10) + "</p> <br><br>";

        //Company Info
        int format_size = 46;
        // In the e-mail copy, TRANSACTION ID and the transID value are plain text on two lines and
        // are not centred by getStringFormat.
        emailHtml += getStringFormat(details.getCompanyInfo(), format_size) + "<br>" +

                //Address;
                getStringFormat(details.getAddress1() + ", " + TextUtils.htmlEncode(details.getAddress2()), format_size + 6)
                + "<br>" + getStringFormat(details.getCity() + ", " + details.getState() + " " + details.getPostalCode(), format_size + 6)
                + "<br>" + getStringFormat(phNum, format_size + 6) + "<br>" +
                getStringFormat(details.getWebSite(), format_size + 6) + "<br><br>" +
                "TRANSACTION ID" + "<br>" + bundle.getString("transID")
                + "</p><br><br>AUTH&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;ITEM</p><br>" +

                "<p>" + bundle.getString("responseText") + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                bundle.getString("authReference") + "</p>";

        // Fixed status text. No amount from the bundle appears on a void receipt.
        emailHtml += "<br><br>VOID COMPLETE ";

        //Balance
        emailHtml += "<br><br><b>BALANCE: " + bundle.getString("amountBalance") + "</b><br><br><br>";

        //Custom Receipt
        emailHtml += getStringFormat(details.getTransCustomReceipt1(), format_size + 6) + "<br><br>" +

                //Custom Tag
                getStringFormat(details.getTransCustomTag(), format_size + 6) + "</center></div></body></html>";


        // Returns the screen copy; emailHtml holds the void e-mail copy.
        return html;
    }


    /**
     * Gift balance inquiry receipt. It has the same card, expiry and auth blocks as activation but
     * no amount line. The label BALANCE INQUIRY appears both in the header and above the balance.
     */
    public String getGiftBalanceHtmlFormat(Bundle bundle) {

        String html;
        String date;

        String transDate = bundle.getString("transDate");
        String month = transDate.substring(0, 2);
        String day = transDate.substring(2, 4);
        String year = transDate.substring(4, 6);
        // For example, "0704251122" yields the date "07/04/25" and, later, the time "11:22".
        date = month + "/" + day + "/" + year;


        // Recomputed per receipt, so both copies built below show the office phone as it is read
        // now.
        if (details.getOffPhone().length() != 0)
            phNum = "Phone No. " + details.getOffPhone();
        else
            phNum = "";


        // Balance comes from the string key amountBalance and is printed as is, not passed through
        // getFormattedAmount.
        html = "<html>" +
                "<body><div style='width:300px'><center><span style='float: left;'>" + date + "</span>" +
                "<span style='float: center;'>BALANCE INQUIRY</span>" +
                "<span style='float: right;'>" + transDate.substring(6, 8) + ":" + transDate.substring(8, 10) + "</span><br><br>" +

                //Company Info
                "<span style='float: center;'> " + details.getCompanyInfo() + "</span><br>" +

                //Address;
                "<span style='float: center;'> " + details.getAddress1() + "</span><br>" +
                "<span style='float: center;'> " + TextUtils.htmlEncode(details.getAddress2()) + "</span><br>" +
                "<span style='float: center;'>" + details.getCity() + ", </span><span style='text-decoration:none;'> " + details.getState() + "</span>" +
                "<span style=''> " + details.getPostalCode() + "</span>" +
                "<br><span style='text-align: center;'>" + phNum + "</span>" +
                "<br><span style='text-align: center;'>" + details.getWebSite() + "</span>" +

                //Account Number
                "<br><br><span style='float: left;'>ACCOUNT NUMBER</span>" +
                "<span style='float: right;'>EXP DATE</span><br>" +
                "<span style='float: left;'>" + bundle.getString("cardNumber") + "</span>" +
                "<span style='float: right;'>" + bundle.getString("expirationDate") + "</span><br><br>" +

                //Auth Item
                "<span style='float: left;'>AUTH</span>" +
                "<span style='float: right;'>ITEM</span><br>" +
                "<span style='float:left;'>" + bundle.getString("responseText") + "</span>" +
                "<span style='float: right;'>" + bundle.getString("authReference") + "</span><br><br>" +
                "</center>" +

                //Balance Inquiry
                "<span style='float: left;'>" + "BALANCE INQUIRY" + "</span>" +

                //Balance
                "<br><br><span style='float: left;'><b>" + "BALANCE: " + bundle.getString("amountBalance") + "</b></span>" +

                //Custom Receipt
                "<center><span style='float: center;'><br><br><br>" + details.getTransCustomReceipt1() + "<br><br>" +

                //Custom Tag
                details.getTransCustomTag() + "</span></center></div></body></html>";


        //Company Info
        int format_size = 46;

        // The header uses fewer padding entities than REDEEM or VOID because the label is longer.
        emailHtml = "<html><body><div style='width:300px'><p>" + date + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;BALANCE INQUIRY&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"
                + transDate.substring(6, 8) + ":" + transDate.substring(8, 10) + "</p> <br><br>";
        // Same 46 and 52 centring widths as the other gift receipts. Lines longer than their width
        // are left uncentred by getStringFormat.
        emailHtml += getStringFormat(details.getCompanyInfo(), format_size) + "<br>" +

                //Address;
                getStringFormat(details.getAddress1() + ", " + TextUtils.htmlEncode(details.getAddress2()), format_size + 6)
                + "<br>" + getStringFormat(details.getCity() + ", " + details.getState() + " " + details.getPostalCode(), format_size + 6)
                + "<br>" + getStringFormat(phNum, format_size + 6) + "<br>" +
                getStringFormat(details.getWebSite(), format_size + 6) + "<br><br>" +
                "<p>ACCOUNT NUMBER&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;EXP DATE</p>" +
                "<p>" + bundle.getString("cardNumber") + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                bundle.getString("expirationDate") + "</p><br><br>AUTH&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;ITEM</p><br>" +
                "<p>" + bundle.getString("responseText") + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                bundle.getString("authReference") + "</p><br><br>";

        // Plain text with no surrounding tag, so it runs straight on after the auth paragraph's
        // line breaks.
        emailHtml += "BALANCE INQUIRY";

        //Balance
        emailHtml += "<br><br><b>BALANCE: " + bundle.getString("amountBalance") + "</b><br><br><br>";

        //Custom Receipt
        emailHtml += getStringFormat(details.getTransCustomReceipt1(), format_size + 6) + "<br><br>" +

                //Custom Tag
                getStringFormat(details.getTransCustomTag(), format_size + 6) + "</center></div></body></html>";

        // Returns the screen copy; emailHtml holds the balance inquiry e-mail copy.
        return html;
    }


    /**
     * Loyalty accrual receipt, built from transDate, cardNumber, expirationDate, responseText,
     * pointsBalance, lifePointsBalance, miscMessage and the float key amount. The reward message
     * is split into lines and, in the e-mail copy, each line is centred on its own.
     */
    public String getLoyaltyAccuralHtmlFormat(Bundle bundle) {

        String html;
        String date;


        String transDate = bundle.getString("transDate");
        String month = transDate.substring(0, 2);
        String day = transDate.substring(2, 4);
        String year = transDate.substring(4, 6);
        date = month + "/" + day + "/" + year;

        if (details.getOffPhone().length() != 0)
            phNum = "Phone No. " + details.getOffPhone();
        else
            phNum = "";

        // miscMessage is required: if it is absent, the replace call on the next line throws
        // NullPointerException.
        String redmMessage = bundle.getString("miscMessage");
        // Each occurrence of the literal marker "TestString" becomes a <br/> line break. This is
        // the only change made to the text that the screen copy shows.
        redmMessage = redmMessage.replace("TestString", "<br/>");
        // the e-mail copy also breaks the line before "your"
        String redmsgs[] = redmMessage.replace("on your", "on<br/>your").split("<br/>");


        // Needs at least four segments after splitting, or indexing throws
        // ArrayIndexOutOfBoundsException. String.split drops trailing empty strings, so a message
        // that ends in a break has one segment fewer. The four parts are centred in 52, 54, 54 and
        // 46 columns, and any fifth or later part is left out of the e-mail copy. For example, a
        // 30-character part at width 54 gets 12 leading spaces.
        String redemMsg = getStringFormat(redmsgs[0], 52);
        redemMsg += "<br/>" + getStringFormat(redmsgs[1], 54);
        redemMsg += "<br/>" + getStringFormat(redmsgs[2], 54);
        redemMsg += "<br/>" + getStringFormat(redmsgs[3], 46);

        // Amount is formatted with two decimals, while points balances are inserted as raw
        // strings. The reward message goes into a bordered single-cell table 260px wide, whose
        // centred cell does the centring on screen.
        html = "<html>" +
                "<body><div style='width:300px'><center><span style='float: left;'>" + date + "</span>" +
                "<span style='float: center;'>ACCRUAL</span>" +
                "<span style='float: right;'>" + transDate.substring(6, 8) + ":" + transDate.substring(8, 10) + "</span><br><br>" +

                //Company Info
                "<span style='float: center;'> " + details.getCompanyInfo() + "</span><br>" +

                //Address;
                "<span style='float: center;'> " + details.getAddress1() + "</span><br>" +
                "<span style='float: center;'> " + TextUtils.htmlEncode(details.getAddress2()) + "</span><br>" +
                "<span style='float: center;'>" + details.getCity() + ", </span><span style='text-decoration:none;'> " + details.getState() + "</span>" +
                "<span style=''> " + details.getPostalCode() + "</span>" +
                "<br><span style='text-align: center;'>" + phNum + "</span>" +
                "<br><span style='text-align: center;'>" + details.getWebSite() + "</span>" +

                //Account Number
                "<br><br><span style='float: left;'>ACCOUNT NUMBER</span>" +
                "<span style='float: right;'>EXP DATE</span><br>" +
                "<span style='float: left;'>" + bundle.getString("cardNumber") + "</span>" +
                "<span style='float: right;'>" + bundle.getString("expirationDate") + "</span>" +

                //Sale Amount
                "<br><br><span style='float: left'><b>" + "SALE AMT: " + getFormattedAmount(bundle.getFloat("amount")) + "</b></span>" +

                //Response Text
                "<br><br><span style='float: left'><b>" + bundle.getString("responseText") + "</b></span>" +

                //Balance Info=>
                "<br><br><span style='float: left'><b>" + "BALANCE: " + bundle.getString("pointsBalance") + "</b></span>" +

                "<br><br><span style='float: left'><b>" + "LIFETIME: " + bundle.getString("lifePointsBalance") + " POINTS</b></span>" +

                //Reward Message
                "<br><br><span id='reward_message'><center>" +
                "<table cellpadding=10 border=\"1px\" width=\"260px\"><tr><td align=\"center\" border=1><font size=\"4\">";

        // The screen copy gets the whole message with only the marker breaks, so every part shows
        // there, including any past the fourth. The extra "on your" break is not applied here.
        html = html + redmMessage;


        // Closes the reward table, then appends the custom receipt text and custom tag centred
        // below it.
        html = html + "</font></td></tr></table></center></span>"
                + "<br><br><center><span style='float: center;'><br>" + details.getTransCustomReceipt1() + "<br><br>" +

                //Custom Tag
                details.getTransCustomTag() + "</span></center></div></body></html>";

        //Company Info
        int format_size = 46;

        // Header line for the e-mail copy, with ACCRUAL padded by non-breaking spaces between date
        // and time.
        emailHtml = "<html><body><div style='width:300px'><p>" + date + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;ACCRUAL&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"
                + transDate.substring(6, 8) + ":" + transDate.substring(8, 10) + "</p> <br><br>";
        // Same 46/52 centring as the gift receipts. Card number and expiry share one paragraph,
        // separated by a fixed run of spaces.
        emailHtml += getStringFormat(details.getCompanyInfo(), format_size) + "<br>" +

                //Address;
                getStringFormat(details.getAddress1() + ", " + TextUtils.htmlEncode(details.getAddress2()), format_size + 6)
                + "<br>" + getStringFormat(details.getCity() + ", " + details.getState() + " " + details.getPostalCode(), format_size + 6)
                + "<br>" + getStringFormat(phNum, format_size + 6) + "<br>" +
                getStringFormat(details.getWebSite(), format_size + 6) + "<br><br>" +
                "<p>ACCOUNT NUMBER&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;EXP DATE</p>" +
                "<p>" + bundle.getString("cardNumber") + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                bundle.getString("expirationDate") + "</p>";

        //Sale Amount
        emailHtml += "<br><br><b>SALE AMT: " + getFormattedAmount(bundle.getFloat("amount")) + "</b></span>";

        //Response Text
        emailHtml += "<br><br><b>" + bundle.getString("responseText") + "</b></span>";

        //Balance Info=>
        emailHtml += "<br><br><b>BALANCE: " + bundle.getString("pointsBalance") + "</b></span>";

        // The amount, response, balance and lifetime lines each end in a </span> that has no
        // opening span in the e-mail copy.
        emailHtml += "<br><br><b>LIFETIME: " + bundle.getString("lifePointsBalance") + " POINTS</b></span>";

        //Reward Message
        emailHtml += "<br><br><center>";
        // The e-mail table is 265px wide, and the pre-centred message lines sit inside a <dd>.
        emailHtml += "<table cellpadding=10 border=\"1px\" width=\"265px\"><tr><td align=\"center\" border=1><font size=\"4\"><dd>" + redemMsg + "</dd></font></td></tr></table></center>";

        //Custom Receipt
        emailHtml += "<br><br><br>" + getStringFormat(details.getTransCustomReceipt1(), format_size + 6) + "<br><br>" +

                //Custom Tag
                getStringFormat(details.getTransCustomTag(), format_size + 6) + "</center></div></body></html>";

        // Returns the screen copy; emailHtml holds the accrual e-mail copy.
        return html;
    }


    /**
     * Loyalty redemption receipt. It reads the date from transDateTime and the expiry from
     * expDate, not from the keys the other receipts use. The float under amount prints with two
     * decimals as POINTS REDEEMED, so 150 points shows as "150.00".
     */
    public String getLoyaltyRedeemHtmlFormat(Bundle bundle) {


        String html;
        String date;


        // The same ten-character layout is expected under this key, and a missing key throws at
        // the first substring.
        String transDate = bundle.getString("transDateTime");
        String month = transDate.substring(0, 2);
        String day = transDate.substring(2, 4);
        String year = transDate.substring(4, 6);
        date = month + "/" + day + "/" + year;

        if (details.getOffPhone().length() != 0)
            phNum = "Phone No. " + details.getOffPhone();
        else
            phNum = "";

        // miscMessage must be present, or replace throws NullPointerException.
        String redmMessage = bundle.getString("miscMessage");
        redmMessage = redmMessage.replace("TestString", "<br/>");
        // The split pattern has no regex metacharacters, so it matches the break tag literally.
        String redmsgs[] = redmMessage.split("<br/>");

        // Needs at least three segments, or the index 2 read throws. The e-mail copy shows only
        // parts 0 and 2, each centred within 52 columns. Part 1 and any part past index 2 appear
        // only in the screen copy.
        String redemMsg = getStringFormat(redmsgs[0], 52) + "<br/>";
        redemMsg += getStringFormat(redmsgs[2], 52);

        // The center closes right after the web site line, so account, points and lifetime lines
        // are left-aligned on screen.
        html = "<html>" +
                "<body><div style='width:300px'><center><span style='float: left;'>" + date + "</span>" +
                "<span style='float: center;'>REDEMPTION</span>" +
                "<span style='float: right;'>" + transDate.substring(6, 8) + ":" + transDate.substring(8, 10) + "</span><br><br>" +

                //Company Info
                "<span style='float: center;'> " + details.getCompanyInfo() + "</span><br>" +

                //Address;
                "<span style='float: center;'> " + details.getAddress1() + "</span><br>" +
                "<span style='float: center;'> " + TextUtils.htmlEncode(details.getAddress2()) + "</span><br>" +
                "<span style='float: center;'>" + details.getCity() + ", </span><span style='text-decoration:none;'> " + details.getState() + "</span>" +
                "<span style=''> " + details.getPostalCode() + "</span>" +
                "<br><span style='text-align: center;'>" + phNum + "</span>" +
                "<br><span style='text-align: center;'>" + details.getWebSite() + "</span>" +

                //Account Number
                "</center><br><br><span style='float: left;'>ACCOUNT NUMBER</span>" +
                "<span style='float: right;'>EXP DATE</span><br>" +
                "<span style='float: left;'>" + bundle.getString("cardNumber") + "</span>" +
                "<span style='float: right;'>" + bundle.getString("expDate") + "</span>" +

                //Points Redeemed
                "<br><br><span style='float: left;'><b>" + "POINTS REDEEMED: " + getFormattedAmount(bundle.getFloat("amount")) + "</b></span>" +

                //Points Balance
                "<br><br><span style='float: left;'><b>" + "BALANCE: " + bundle.getString("pointsBalance") + "</b></span>" +

                "<br><br><span style='float: left;'><b>" + "LIFETIME: " + bundle.getString("lifePointsBalance") + " POINTS</b><br><br></span>" +

                //ReDemption Points Message
                "<br><br><span style='float: center;'><center>" + "<table cellpadding=\"10\" width=260px border=\"1\"><tr><td align=\"center\"><font size=\"4\">";

        // The whole message, with marker breaks, goes into the screen table cell unchanged.
        html = html + redmMessage;


        // Closes the message table and adds the custom receipt and tag, centred.
        html = html +
                "</font></td></tr></table></center></span><br><center><span style='float: center;'><br><br>" + details.getTransCustomReceipt1() + "<br><br>" +

                //Custom Tag
                details.getTransCustomTag() + "</span></center></div></body></html>";


        //Company Info
        int format_size = 52;

        // E-mail header with REDEMPTION between date and time.
        emailHtml = "<html><body><div style='width:300px'><p>" + date + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;REDEMPTION&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"
                + transDate.substring(6, 8) + ":" + transDate.substring(8, 10) + "</p> <br><br>";
        // Here format_size starts at 52, so company info uses 52 - 6 = 46 and the other centred
        // lines use 52. These are the same widths as the gift receipts, counted from the other
        // end.
        emailHtml += getStringFormat(details.getCompanyInfo(), format_size - 6) + "<br>" +

                //Address;
                getStringFormat(details.getAddress1() + ", " + TextUtils.htmlEncode(details.getAddress2()), format_size)
                + "<br>" + getStringFormat(details.getCity() + ", " + details.getState() + " " + details.getPostalCode(), format_size)
                + "<br>" + getStringFormat(phNum, format_size) + "<br>" +
                getStringFormat(details.getWebSite(), format_size) + "<br><br>" +
                "<p>ACCOUNT NUMBER&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;EXP DATE</p>" +
                "<p>" + bundle.getString("cardNumber") + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                bundle.getString("expDate") + "</p>";

        //Points Redeemed
        emailHtml += "<br><br><b>" + "POINTS REDEEMED: " + getFormattedAmount(bundle.getFloat("amount")) + "</b></span>";

        //Points Balance
        emailHtml += "<br><br><b>" + "BALANCE: " + bundle.getString("pointsBalance") + "</b></span>";

        // The lifetime line appends the word POINTS. The balance line above shows the raw
        // pointsBalance string alone.
        emailHtml += "<br><br><b>" + "LIFETIME: " + bundle.getString("lifePointsBalance") + " POINTS</b></span>";

        //ReDemption Points Message
        emailHtml += "<br><br><center>" + "<table cellpadding=10 border=\"1px\" width=\"260px\"><tr><td align=\"center\" border=1><font size=\"4\">" + redemMsg + "</font></td></tr></table></center>";

        //Custom Receipt
        emailHtml += "<br><br><br>" + getStringFormat(details.getTransCustomReceipt1(), format_size) + "<br><br>" +

                //Custom Tag
                getStringFormat(details.getTransCustomTag(), format_size) + "</center></div></body></html>";

        // Returns the screen copy; emailHtml holds the redemption e-mail copy.
        return html;
    }


    /**
     * Loyalty balance inquiry. It reads transDate, cardNumber, expirationDate, pointsBalance,
     * lifePointsBalance and miscMessage, and prints no amount.
     */
    public String getLoyaltyBalanceHtmlFormat(Bundle bundle) {
        String html;
        String date;


        String transDate = bundle.getString("transDate");
        String month = transDate.substring(0, 2);
        String day = transDate.substring(2, 4);
        String year = transDate.substring(4, 6);
        // For example, "1130242359" gives "11/30/24" and "23:59".
        date = month + "/" + day + "/" + year;

        // An empty office phone leaves the phone line blank in both copies.
        if (details.getOffPhone().length() != 0)
            phNum = "Phone No. " + details.getOffPhone();
        else
            phNum = "";

        // miscMessage is required here as in the other loyalty receipts; a missing value throws at
        // replace.
        String redmMessage = bundle.getString("miscMessage");
        redmMessage = redmMessage.replace("TestString", "<br/>");
        // Split on the literal break tag; trailing empty segments are dropped by String.split.
        String redmsgs[] = redmMessage.split("<br/>");

        String redemMsg = getStringFormat(redmsgs[0], 52) + "<br/>";
        // Requires at least three segments. As with redemption, the e-mail copy shows parts 0 and
        // 2 centred in 52 columns and skips part 1.
        redemMsg += getStringFormat(redmsgs[2], 52);

        // The screen copy appends " POINTS" to both balance and lifetime values and labels the
        // second LIFETIME BALANCE.
        html = "<html>" +
                "<body><div style='width:300px'><center><span style='float: left;'>" + date + "</span>" +
                "<span style='float: center;'>BALANCE INQUIRY</span>" +
                "<span style='float: right;'>" + transDate.substring(6, 8) + ":" + transDate.substring(8, 10) + "</span><br><br>" +

                //Company Info
                "<span style='float: center;'> " + details.getCompanyInfo() + "</span><br>" +

                //Address;
                "<span style='float: center;'> " + details.getAddress1() + "</span><br>" +
                "<span style='float: center;'> " + TextUtils.htmlEncode(details.getAddress2()) + "</span><br>" +
                "<span style='float: center;'>" + details.getCity() + ", </span><span style='text-decoration:none;'> " + details.getState() + "</span>" +
                "<span style=''> " + details.getPostalCode() + "</span>" +
                "<br><span style='text-align: center;'>" + phNum + "</span>" +
                "<br><span style='text-align: center;'>" + details.getWebSite() + "</span>" +

                //Account Number
                "<br><br><span style='float: left;'>ACCOUNT NUMBER</span>" +
                "<span style='float: right;'>EXP DATE</span><br>" +
                "<span style='float: left;'>" + bundle.getString("cardNumber") + "</span>" +
                "<span style='float: right;'>" + bundle.getString("expirationDate") + "</span>" +

                //Balance Inquiry
                "<br><br><span style='float: left;'>" + "BALANCE INQUIRY" + "</span>" +

                //Balance
                "<br><br><span style='float: left;'><b>" + "BALANCE: " + bundle.getString("pointsBalance") + " POINTS" + "</b></span>" +

                //Lifetime
                "<br><br><span style='float: left;'><b>" + "LIFETIME BALANCE: " + bundle.getString("lifePointsBalance") + " POINTS" + "</b></span>" +

                //ReDemption Points Message
                "<br><br><center>" + "<table cellpadding=\"10\" width=260px border=\"1\"><tr><td align=\"center\"><font size=\"4\">";

        // The full message with marker breaks is placed in the table cell unchanged.
        html = html + redmMessage;

        // Here the outer div closes before the center, and the closing html tag is upper case.
        // Browsers treat tag names case-insensitively, so the tag still matches.
        html = html +
                "</font></td></tr></table></center>" +
                "<br><br><center><span style='float: center;'>" + details.getTransCustomReceipt1() + "<br><br>" +

                //Custom Tag
                details.getTransCustomTag() + "</span></div></center></body></HTML>";

        //Company Info
        int format_size = 52;

        // E-mail header; its padding matches the gift balance inquiry header.
        emailHtml = "<html><body><div style='width:300px'><p>" + date + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;BALANCE INQUIRY&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"
                + transDate.substring(6, 8) + ":" + transDate.substring(8, 10) + "</p> <br><br>";
        // Company info is centred in 46 columns and the remaining merchant lines in 52.
        emailHtml += getStringFormat(details.getCompanyInfo(), format_size - 6) + "<br>" +

                //Address;
                getStringFormat(details.getAddress1() + ", " + TextUtils.htmlEncode(details.getAddress2()), format_size)
                + "<br>" + getStringFormat(details.getCity() + ", " + details.getState() + " " + details.getPostalCode(), format_size)
                + "<br>" + getStringFormat(phNum, format_size) + "<br>" +
                getStringFormat(details.getWebSite(), format_size) + "<br><br>" +
                "<p>ACCOUNT NUMBER&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;EXP DATE</p>" +
                "<p>" + bundle.getString("cardNumber") + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" +
                bundle.getString("expirationDate") + "</p>";

        //Balance Inquiry
        emailHtml += "<br><br>" + "BALANCE INQUIRY " + "</span>";

        //Balance
        emailHtml += "<br><br><b>" + "BALANCE: " + bundle.getString("pointsBalance") + "</b></span>";

        //LIFETIME BALANCE
        emailHtml += "<br><br><b>" + "LIFETIME BALANCE: " + bundle.getString("lifePointsBalance") + " POINTS</b></span>";

        //ReDemption Points Message
        emailHtml += "<br><br><center>" + "<table cellpadding=10 border=\"1px\" width=\"260px\"><tr><td align=\"center\" border=1><font size=\"4\">" + redemMsg + "</font></td></tr></table></center>";

        //Custom Receipt
        emailHtml += "<br><br><br>" + getStringFormat(details.getTransCustomReceipt1(), format_size) + "<br><br>" +

                //Custom Tag
                getStringFormat(details.getTransCustomTag(), format_size) + "</center></div></body></html>";

        // Returns the screen copy; emailHtml holds the loyalty balance e-mail copy.
        return html;
    }


    /**
     * Wraps prebuilt report HTML taken from the bundle key html under a bold title. The body is
     * inserted verbatim into both copies, so any escaping must already be done by the caller.
     */
    public String getReportGCDetailHtmlFormat(Bundle bundle) {
        String html;


        html = "<html>" +
                "<body><div style='width:300px'><center>" +
                "<b>*****GIFT CARD DETAIL REPORT*****</b><br><br>" +
                "</center>" + bundle.getString("html") + "</div></body></html>";

        // The title is 33 characters, so centring within 52 prefixes (52 - 33) / 2 = 9
        // non-breaking spaces. The e-mail copy drops the 300px div.
        emailHtml = "<html><body>" +
                "<b>" + getStringFormat("*****GIFT CARD DETAIL REPORT*****", 52) + "</b><br>" + bundle.getString("html") + "</body></html>";

        // Returns the screen copy; emailHtml holds the titled e-mail copy.
        return html;
    }

    /**
     * Adds no title. The screen copy only limits the report to a 300px div, and the e-mail copy
     * wraps the same body in bare html and body tags.
     */
    public String getReportCardStatHtmlFor(Bundle bundle) {
        String html;

        // A missing html key inserts the text "null" into both copies.
        html = "<html><body><div style='width:300px'>" + bundle.getString("html") + "</div></body></html>";

        emailHtml = "<html><body>" + bundle.getString("html") + "</body></html>";

        return html;
    }

    /**
     * Clerk/server report wrapper. It works like the gift card detail report with a different
     * title.
     */
    public String getReportClerkSerHtmlFor(Bundle bundle) {
        String html;

        html = "<html><body><div style='width:300px'><center><b>*****CLERK/SERVER REPORT*****</b><br><br></center>" + bundle.getString("html") + "</div></body></html>";

        // The title is 29 characters, so centring within 52 prefixes (52 - 29) / 2 = 11 spaces,
        // with the odd remainder dropped.
        emailHtml = "<html><body>" +
                "<b>" + getStringFormat("*****CLERK/SERVER REPORT*****", 52) + "</b><br><br>" + bundle.getString("html") + "</body></html>";

        // Returns the screen copy; emailHtml holds the e-mail copy.
        return html;
    }

    /**
     * Every caller in this class passes a boxed bundle.getFloat result, which is 0 when the key is
     * missing, so a missing amount prints "0.00".
     */
    public String getFormattedAmount(Float value) {
        // At least one integer digit and exactly two decimals, with no grouping separators. For
        // example, 5.5 gives "5.50", 1234.5 gives "1234.50" and 0.125 rounds half-even to "0.12".
        // The decimal separator follows the default locale, so some locales print a comma.
        DecimalFormat decimalFormat = new DecimalFormat("#########0.00");
        return decimalFormat.format(value);
    }

    // Centres the text by prefixing non-breaking spaces for half of the free width
    public String getStringFormat(String text, int limit) {
        // Length is counted in raw characters, so entity markup such as "&amp;" counts as five.
        // Text exactly at the limit gets no padding, and longer text is returned unchanged. A null
        // text throws NullPointerException here.
        if (text.length() <= limit) {
            // Integer division rounds an odd gap down. For example, text of length 17 with limit
            // 52 gives (52 - 17) / 2 = 17 spaces, not 17.5.
            int num = (limit - text.length()) / 2;
            // Each pass prepends one "&#160;" entity. An entity is used because plain spaces would
            // collapse in HTML and the padding would vanish.
            for (int i = 0; i < num; i++)
                text = "&#160;" + text;
        }
        // Only the left side is padded, since the centring relies on the text filling the
        // remaining width.
        return text;

    }
}
