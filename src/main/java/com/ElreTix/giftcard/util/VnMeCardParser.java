/*
 * Turns the text of a contact card into fields. parseString picks the format from its prefix,
 * "BEGIN:VCARD" for vCard or "MECARD:" for MeCard, splits the text into lines (newlines for vCard,
 * semicolons for MeCard) and passes them to startParsing. startParsing sends each line, by its
 * leading keyword, to a vCard or MeCard parser for that field, and each parser reads the text
 * after the first colon. The telephone and e-mail parsers add to the shared phoneMap and emailMap,
 * while the name, URL and address parsers build a new map on every call. phoneMap and emailMap are
 * never cleared, so reusing one instance for a second card mixes their entries.
 */
package com.ElreTix.giftcard.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.ElreTix.giftcard.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Parses one vCard or MeCard string into the public fields. The name and URL maps stay null until
 * a line of their kind is seen, while the telephone, e-mail and address maps start empty; text
 * fields default to "" and birthday to null.
 */
public class VnMeCardParser {

    /**
     * Set by parseString; the birthday parsers use it as the context for their toasts.
     */
    private Activity activity;

    Constants c=new Constants();

    public TreeMap<String,String> phoneMap=new TreeMap<>();
    public TreeMap<String,String> nameMap;
    public TreeMap<String,String> urlsMap;
    /**
     * Keyed by address type, such as "HOME" or "Address1"; each value maps Country, City, State,
     * Zip and Street.
     */
    public TreeMap<String,TreeMap<String,String>> addressesMap=new TreeMap<>();
    public TreeMap<String,String> emailMap=new TreeMap<>();

    /**
     * Set by parseString to record the input's format; the vCard branch never resets isMeCard, so
     * a MeCard followed by a vCard leaves both true.
     */
    public boolean isVCard=false;
    public boolean isMeCard=false;

    public String organization="";
    public String title="";
    public String notes="";
    public Date birthday=null;


    public void parseString(String string,Activity activity) {
        this.activity=activity;
        Log.d("HelloParseString", string+"Robin");
        Toast.makeText(activity, activity.getText(R.string.card_parser_error), Toast.LENGTH_SHORT);
        // The prefix test is case-sensitive and must match at the very start, so leading
        // whitespace sends the input to the error branch.
        if (string.startsWith("BEGIN:VCARD")) {
           // A line may end in CRLF, as the vCard format asks, or in LF alone.
           String[] lines = string.split("\r?\n");
            Log.d("ParserMethod0", lines.toString());
            isVCard=true;
            startParsing(lines,true);
        } else if( string.startsWith( "MECARD:" ) ){
            // replace removes every "MECARD:" occurrence, and each ';'-separated field becomes a
            // line; split drops the empty fields that a closing ";;" leaves at the end.
            String[] lines = string.replace( "MECARD:","" ).split(";");
            Log.d("ParserMethod1", lines.toString());
            isVCard=false;
            isMeCard=true;
            startParsing(lines,false);
        } else {
            // Neither format: only this toast is shown, and no field is changed.
            Toast.makeText(activity, activity.getText(R.string.card_parser_error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The isVCard parameter shadows the field and picks the vCard or MeCard parser of each kind.
     * Each line goes to at most one branch, tested in order; lines that match none, such as
     * VERSION, FN or END:VCARD, are skipped.
     */
    public void startParsing(String[] lines,boolean isVCard) {
        // only the first "N:" or "N;" line is taken as the name
        boolean nameParsed=false;
        for ( String line : lines ) {
            Log.v("lineNo.",line);
            if (line.startsWith("ADR")) {
                if( isVCard ){
                    // Each ADR line replaces the whole map, so only the last ADR line's address is
                    // kept.
                    addressesMap=parseAddress( line );
                } else {
                    addressesMap=parseAddressForMeCard( line );
                }
            } else if (line.startsWith("URL")) {
                if( isVCard ){
                    parseUrl( line );
                } else {
                    parseUrlForMeCard( line );
                }
            } else if (line.startsWith("ORG")) {
                // ORG, TITLE and NOTE keep the whole text after the first colon, so
                // "ORG:Sales;East" gives "Sales;East"; a later line of the same kind replaces the
                // earlier value.
                organization=parseOrganization(line);
            } else if (line.startsWith("TITLE")) {
                title=parseTitle(line);
            } else if ((line.startsWith("N:")||line.startsWith("N;"))&&!nameParsed) {
                Log.d("NameParser",line);
                if( isVCard ){
                   nameMap= parseNameInformation(line);
                } else {
                    Log.d("dhjas",line);
                    nameMap= parseNameInformationForMeCard(line);
                }
                nameParsed=true;
            } else if (line.startsWith("EMAIL")) {
                if( isVCard ){
                    parseEmail(line);
                } else {
                    parseEmailForMeCard( line );
                }
            } else if (line.startsWith("NOTE")) {
                notes=parseNotes(line);
            } else if (line.startsWith("TEL")) {
                if( isVCard ){
                    // Both telephone parsers return phoneMap itself, so this assignment keeps the
                    // same map.
                    phoneMap= parseTelephone(line);
                } else {
                    phoneMap= parseTelephoneForMeCard(line);
                }
            } else if (line.startsWith("BDAY")) {
                if( isVCard ){
                    // A BDAY line that fails to parse sets birthday back to null, even if an
                    // earlier BDAY line had set it.
                    birthday= parseBirthDay(line);
                } else {
                    birthday= parseBirthDayForMeCard(line);
                }

            }
        }
    }

    public Date parseBirthDayForMeCard(String line){
        // Expects a compact date after the colon: "BDAY:19900517" gives 17 May 1990, and a
        // ParseException leaves the result null.
        int start = line.indexOf( ":" );
        Date date=null;
        if( start!=-1 ){
            String dateString=line.substring( start+1 );
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            try {
                // parse(String) reads from the start of the text and ignores anything after a
                // matched date. SimpleDateFormat is lenient by default, so out-of-range parts roll
                // over instead of failing.
                date = dateformat.parse( dateString );
            } catch ( ParseException p ){
                Toast.makeText( activity,p.getMessage(),Toast.LENGTH_SHORT );
            }
        }
        return date;
    }

    public Date parseBirthDay(String line){
        int start = line.indexOf(":");
        Date date=null;
        if (start != -1) {
            String dateString = line.substring(start + 1);
            // vCard dates are expected with hyphens, as in "1990-05-17"; a compact "19900517" is
            // read whole as the year, then the missing '-' throws, and the result is null.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                date = dateformat.parse( dateString );
            }catch ( ParseException p ){
                Toast.makeText( activity,p.getMessage(),Toast.LENGTH_SHORT );
            }
        }
        return date;
    }

    public TreeMap<String,String> parseTelephone(String line ){
        // Numbers of earlier TEL lines are kept.
        TreeMap<String,String> telephoneMap=phoneMap;
        int startPos = line.indexOf( ":" );
        String telephoneNumber="";
        String keyNameForMap="";
        if (startPos != -1) {
            telephoneNumber=line.substring(startPos+1);
            // the type name is the text between the last ';' and the ':'
            boolean gotTypeName = false;
            String keyName = "";
            // Walks back from just before the colon, collecting characters in reverse until it
            // meets a ';'. For "TEL;TYPE=CELL:555" this gives "TYPE=CELL", which later becomes
            // "CELL". Without a ';' the type stays empty.
            int start = startPos-1;
            while ( start >=0 ) {
                char c = line.charAt( start );
                if ( c == ';' ) {
                    gotTypeName = true;
                    break;
                } else {
                    keyName += c;
                }
                start--;
            }
            if (gotTypeName) {
                keyNameForMap = new StringBuffer(keyName).reverse().toString();
            }
        }
        // Strips TYPE= in either spelling and turns commas into spaces, so "TYPE=WORK,VOICE"
        // becomes "WORK VOICE".
        keyNameForMap=keyNameForMap.replace("TYPE=", "");
        keyNameForMap=keyNameForMap.replace("type=", "");
        keyNameForMap=keyNameForMap.replace(",", " ");
        Log.d("VnMeKeyname",keyNameForMap);
        // Numbers fill WorkPhone, then HomePhone, then OtherPhone, in the order their lines
        // appear, and a fourth or later number replaces OtherPhone. A TEL line with no colon
        // stores "" in the next free slot.
        if (keyNameForMap.length() >= 0) {
            if( !telephoneMap.containsKey( "WorkPhone" ) ){
                telephoneMap.put( "WorkPhone", telephoneNumber );
            } else if( !telephoneMap.containsKey( "HomePhone" ) ){
                telephoneMap.put( "HomePhone", telephoneNumber );
            } else {
                telephoneMap.put( "OtherPhone", telephoneNumber );
            }
        } else {
            telephoneMap.put(keyNameForMap, telephoneNumber);
        }
        return telephoneMap;
    }

    public TreeMap<String,String> parseTelephoneForMeCard(String line ){
        TreeMap<String,String> telephoneMap=phoneMap;
        int startPos = line.indexOf( ":" );
        String telephoneNumber="";
        if (startPos != -1) {
            telephoneNumber=line.substring(startPos+1);
        }
        // The suffix comes from the map's size before the put, so successive TEL fields give
        // Telephone1, Telephone2 and so on. TreeMap orders keys as text, so Telephone10 sorts
        // before Telephone2.
        String keyNameForMap=makeKeyForMeCard( "Telephone",telephoneMap.size()  );
        Log.d("PhoneSizde",keyNameForMap);
        telephoneMap.put( keyNameForMap, telephoneNumber);
        return telephoneMap;
    }

    public String parseNotes(String line ){
        int startPos = line.indexOf( ":" );
        String notes="";
        if (startPos != -1) {
            notes=line.substring(startPos+1);
        }
        return notes;
    }

    public void parseEmail(String line ){
        // The one map keeps the entries of every EMAIL line.
        int startPos = line.indexOf( ":" );
        String email="";
        String keyNameForMap="";
        if (startPos != -1) {
            email=line.substring(startPos+1);
            // the type name is the text between the last '=' and the ':'
            boolean gotTypeName = false;
            String keyName = "";
            // Walks back from the colon to the nearest '=': "EMAIL;TYPE=INTERNET:..." gives the
            // key "INTERNET", and "EMAIL;TYPE=HOME,WORK:..." gives "HOME,WORK". With no '=' before
            // the colon the key stays empty.
            int start = startPos-1;
            while ( start >=0 ) {
                char c = line.charAt( start );
                if ( c == '=') {
                    gotTypeName = true;
                    break;
                } else {
                    keyName += c;
                }
                start--;
            }
            if (gotTypeName) {
                keyNameForMap = new StringBuffer(keyName).reverse().toString();
            }
        }
        // Untyped addresses fill WORK, then INTERNET, then OTHER, and later ones replace OTHER. A
        // typed address replaces any earlier entry under the same key, including one this fallback
        // placed there.
        if (keyNameForMap.length() <= 0) {
            if( !emailMap.containsKey( "WORK" ) ){
                emailMap.put( "WORK", email );
            } else if( !emailMap.containsKey( "INTERNET" ) ){
                emailMap.put( "INTERNET", email );
            } else {
                emailMap.put( "OTHER", email );
            }
        } else {
            emailMap.put(keyNameForMap, email);
        }
    }

    public void parseEmailForMeCard(String line ){
        // The one map keeps every EMAIL line.
        int startPos = line.indexOf( ":" );
        String email="";
        if (startPos != -1) {
            email=line.substring(startPos+1);
        }
        Log.d("MeCardEmail",email);
        // The suffix comes from the map's size before the put, so the keys run Email1, Email2 and
        // so on.
        String keyNameForMap=makeKeyForMeCard( "Email",emailMap.size() );
        emailMap.put( keyNameForMap,email );
    }

    public TreeMap<String,String> parseNameInformation(String line ){
        TreeMap<String,String> nameMap=new TreeMap<>();
        String firstName="";
        String middleName="";
        String lastName="";
        int startPos = line.indexOf( ":" );
        if( startPos!=-1 ){
            String stringWithGivenPart=line.substring( startPos+1 );
            Log.d("VnMenewNameString", stringWithGivenPart);
            // The vCard N value is family;given;additional: "N:Doe;John;Q" gives LastName Doe,
            // FirstName John and MiddleName Q. "N:Doe;John" leaves MiddleName empty, and parts
            // after the third are ignored.
            String[] nameArray=stringWithGivenPart.split(";");
            lastName= nameArray.length > 0 ? nameArray[0] : "";
            firstName= nameArray.length > 1 ? nameArray[1] : "";
            middleName= nameArray.length > 2 ? nameArray[2] : "";
            // Split drops trailing empty strings, so "N:Doe;;;;" yields one element, which is
            // taken as the first name, as the MeCard parser does.
            if(nameArray.length==1){
                middleName=firstName;
                // The whole value, trailing semicolons included, becomes the first name, so
                // "N:Doe;;;;" gives FirstName "Doe;;;;". The middle name here is the "" that
                // firstName held before this line.
                firstName=stringWithGivenPart;
                lastName="";
            }
        }
        Log.d("VnMeFName",firstName);
        nameMap.put( "FirstName",firstName );
        nameMap.put( "MiddleName",middleName );
        nameMap.put( "LastName",lastName );
        return nameMap;
    }

    public TreeMap<String,String> parseNameInformationForMeCard(String line ){
        TreeMap<String,String> nameMap=new TreeMap<>();
        String firstName="";
        String lastName="";
        String midName="";
        Log.d( "HeeloVnMEEE", line );
        int startPos = line.indexOf( ":" );
        if( startPos!=-1 ){
            Log.d( "HelloVnME", line );
            String stringWithGivenPart=line.substring( startPos+1 );
            // The MeCard N value is last,first: "N:Doe,John" gives LastName Doe and FirstName
            // John, "N:John" gives FirstName John, and comma parts after the second are ignored.
            String[] nameArray=stringWithGivenPart.split(",");
            if(nameArray.length==1){
                firstName=nameArray[0];
                lastName="";
            } else if( nameArray.length> 1 ){
                lastName=nameArray[0];
                firstName=nameArray[1];
            } else {
                // Reached only when split returns no elements, that is, when the value is made
                // only of commas, such as ","; the whole value then becomes the first name.
                firstName=stringWithGivenPart;
            }
            Log.d( "Hello Robin111", stringWithGivenPart+"Robin Q Sample" );
            Log.d( "Hello Robin", firstName );
        }
        nameMap.put( "FirstName",firstName );
        // MeCard gives no middle name here, so it is always empty.
        nameMap.put( "MiddleName",midName );
        nameMap.put( "LastName",lastName );
        return nameMap;
    }

    public String parseTitle(String line ){
        int startPos = line.indexOf( ":" );
        String title="";
        if( startPos!=-1 ){
            title = line.substring( startPos+1 );
        }
        return title;
    }

    public String parseOrganization(String line ){
        int startPos = line.indexOf( ":" );
        String organizationName="";
        if( startPos!=-1 ){
            organizationName = line.substring( startPos + 1 );
        }
        return organizationName;
    }

    public void parseUrl(String line ){
        // The map is created fresh on each call, so only the last URL line's entry remains in
        // urlsMap.
        urlsMap=new TreeMap<>();
        int startPos = line.indexOf( ":" );
        String urlString="";
        if( startPos!=-1 ) {
            urlString = line.substring( startPos + 1 );
        }
        // The type is the text from the first '=' to the next colon, so "URL;TYPE=WORK:..." gives
        // "WORK". Without that, the text between the first ';' and the colon is used, but only its
        // last character is kept, so "URL;WORK:..." gives "K".
        String typeKeyName = stringBetweenString("=", ":", line);
        if (typeKeyName.length() <= 0) {
            typeKeyName = stringBetweenString( ";",":",line );
            if( typeKeyName.length() > 0 ){
                typeKeyName = typeKeyName.substring( typeKeyName.length() -1 );
            }
        }
        // The map is new, so an untyped URL is always stored under HOME.
        if( typeKeyName.length()<=0 ){
            if( !urlsMap.containsKey( "HOME" ) ){
                urlsMap.put( "HOME", urlString );
            } else if( !urlsMap.containsKey( "WORK" ) ){
                urlsMap.put( "WORK", urlString );
            } else {
                urlsMap.put( "OTHER", urlString );
            }
        } else {
            urlsMap.put(typeKeyName, urlString);
        }
    }

    public void parseUrlForMeCard(String line ){
        urlsMap=new TreeMap<>();
        int startPos = line.indexOf( ":" );
        String urlString="";
        if( startPos!=-1 ) {
            urlString = line.substring( startPos + 1 );
        }
        // The map was just created, so the key is always URL1, and each URL field replaces the
        // previous one.
        String typeKeyName=makeKeyForMeCard( "URL",urlsMap.size() );
        urlsMap.put(typeKeyName, urlString);
    }

    public TreeMap<String,TreeMap<String,String>> parseAddress(String line ){
        TreeMap<String,TreeMap<String,String>> addressMap=new TreeMap<>();
        int startPos = line.indexOf( ":" );
        String city="";
        String street="";
        String zip="";
        String country="";
        String state="";
        if( startPos!=-1 ) {
            String addressString = line.substring( startPos + 1 );
            // For example, "ADR;TYPE=HOME:;;12 Main St;Springfield;IL;62701;US" splits into seven
            // parts. That gives Country US, Zip 62701, State IL, City Springfield, and Street "12
            // Main St" from parts 0 to 2.
            String[] addressArray = addressString.split( ";" );
            // fields are read from the end; everything before the city is joined into the street
            country = addressArray.length -1 >= 0 && addressArray.length -1 < addressArray.length ?
                    addressArray[addressArray.length -1] : "";
            zip = addressArray.length -2 >= 0 && addressArray.length -2 < addressArray.length ?
                    addressArray[addressArray.length -2] : "";
            state = addressArray.length -3 >= 0 && addressArray.length -3 < addressArray.length ?
                    addressArray[addressArray.length -3] : "";
            city = addressArray.length -4 >= 0 && addressArray.length -4 < addressArray.length ?
                    addressArray[addressArray.length -4] : "";
            // Non-empty leading parts are joined with no separator, so "PO 5" and "Main St" give
            // "PO 5Main St". Because split drops trailing empties, "ADR:;;Main St;Town;;;" has
            // only four parts and the fields shift: Country becomes Town, Zip becomes Main St, and
            // City and State are empty.
            for( int i=0;i<=addressArray.length -5;i++ ){
                if( addressArray[i].length() > 0 ){
                    if( street.length() > 0 ){
                        street+=addressArray[i];
                    } else {
                        street=addressArray[i];
                    }
                }
            }
        }
        TreeMap<String,String> addressMapOne=new TreeMap<>();
        addressMapOne.put( "Country", country );
        addressMapOne.put( "City", city );
        addressMapOne.put( "State", state );
        addressMapOne.put( "Zip", zip );
        addressMapOne.put( "Street", street );
        // The type key is found as in parseUrl: "TYPE=WORK" gives WORK, while a bare "ADR;HOME:"
        // gives only "E".
        String typeKeyName = stringBetweenString("=", ":", line);
        if (typeKeyName.length() <= 0) {
            typeKeyName = stringBetweenString( ";",":",line );
            if( typeKeyName.length() > 0 ){
                typeKeyName = typeKeyName.substring( typeKeyName.length() -1 );
            }
        }
       // addressMap is new, so an untyped address always lands under HOME.
       if( typeKeyName.length()<=0 ){
           if( !addressMap.containsKey( "HOME" ) ){
               addressMap.put( "HOME", addressMapOne );
           } else if( !addressMap.containsKey( "WORK" ) ){
               addressMap.put( "WORK", addressMapOne );
           }else {
               if( !addressMap.containsKey( "OTHER" ) ){
                   addressMap.put( "OTHER", addressMapOne );
               }
           }
       } else {
           addressMap.put(typeKeyName, addressMapOne);
       }
        return addressMap;
    }

    public TreeMap<String,TreeMap<String,String>> parseAddressForMeCard(String line ){
        TreeMap<String,TreeMap<String,String>> addressMap=new TreeMap<>();
        int startPos = line.indexOf( ":" );
        String city="";
        String street="";
        String zip="";
        String country="";
        String state="";
        if( startPos!=-1 ) {
            String addressString = line.substring( startPos + 1 );
            // MeCard address parts are comma-separated and read from the end, as in the vCard
            // parser; a value with no comma becomes the street alone.
            String[] addressArray = addressString.split( "," );
            if(addressArray.length==1){
                country="";
                zip="";
                state="";
                city="";
                street= addressArray[0];
            } else if( addressArray.length> 1 ){
                country = addressArray.length -1 >= 0 && addressArray.length -1 < addressArray.length ?
                        addressArray[addressArray.length -1] : "";
                zip = addressArray.length -2 >= 0 && addressArray.length -2 < addressArray.length ?
                        addressArray[addressArray.length -2] : "";
                state = addressArray.length -3 >= 0 && addressArray.length -3 < addressArray.length ?
                        addressArray[addressArray.length -3] : "";
                city = addressArray.length -4 >= 0 && addressArray.length -4 < addressArray.length ?
                        addressArray[addressArray.length -4] : "";
                for (int i = 0; i <= addressArray.length - 5; i++) {
                    if (addressArray[i].length() > 0) {
                        if (street.length() > 0) {
                            street += addressArray[i];
                        } else {
                            street = addressArray[i];
                        }
                    }
                }
            }
        }
        TreeMap<String,String> addressMapOne=new TreeMap<>();
        addressMapOne.put( "Country", country );
        addressMapOne.put( "City", city );
        addressMapOne.put( "State", state );
        addressMapOne.put( "Zip", zip );
        addressMapOne.put( "Street", street );
        // addressMap is new, so the key is always Address1.
        String typeKeyName=makeKeyForMeCard( "Address", addressMap.size() );
        addressMap.put(typeKeyName, addressMapOne);
        return addressMap;
    }

    /**
     * The suffix is one-based, so i = 0 gives e.g. "Email1". The e-mail and telephone callers pass
     * the size of the map that earlier lines filled; the others always get suffix 1.
     */
    public String makeKeyForMeCard(String keyname,int i){
        return keyname+(i+1);
    }

    /**
     * The text between the first start and the next end after it, or "" when either is absent.
     */
    public String stringBetweenString(final String start, final String end, String content) {
        // For example, ("=", ":", "ADR;TYPE=WORK:x") gives "WORK"; the end is searched only after
        // the start, so a colon before the first '=' is not used.
        int startPos = content.indexOf(start);
        if (startPos != -1) {
            startPos += start.length();
            int endPos = content.indexOf(end,startPos);
            if (endPos != -1) {
                return content.substring(startPos,endPos);
            }
        }

        return "";
    }
}
