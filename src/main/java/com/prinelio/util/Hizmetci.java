/*
 * Static helpers with no shared state. They turn nulls into defaults, format and parse numbers,
 * read resource bundles, join and split strings, check email text, and parse, format and do
 * arithmetic on dates. Many methods catch their own exceptions and return a default instead, such
 * as "", 0, -1 or a null Date, so callers detect failure by that value. Several date methods
 * chain: a text is parsed through stringToDate, stringToDateTR or stringToDateLocale, then a new
 * SimpleDateFormat re-formats the parsed Date. Each call builds its own formatter, so nothing here
 * holds mutable state between calls.
 */
package com.prinelio.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Hizmetci {
    /**
     * Maps null to "", so the methods below can call equals on the result without a null check.
     */
    public static String getirDegerini(String degisken){
        String sonuc=degisken;
        return ( sonuc==null )? "":sonuc;
    }

    /**
     * Null becomes -1, which a caller cannot tell apart from a real -1.
     */
    public static Integer getirDegerini(Integer degisken){
        Integer sonuc=degisken;
        return ( sonuc==null )? -1:sonuc;
    }

    public static Short getirDegerini(Short degisken){
        Short sonuc=degisken;
        return ( sonuc==null )? (short) -1:sonuc;
    }
    /**
     * Uses Double's own text form, so values from 10 million upward come back in exponent form,
     * e.g. 1.0E7 gives "1.0E7".
     */
    public static String getirSTRDegerini(Double degisken){
        String sonuc="";
        try{
            // Keeps all the digits of the double: 1234567.89 stays "1234567.89".
            sonuc=( degisken==null )? "0":(degisken.doubleValue()+"");
        }catch(Exception hata){}
        return sonuc;
    }
    /**
     * Builds a pattern such as "%.2f" from hane, so 3.14159 with hane 2 gives "3.14". A negative
     * hane makes the pattern invalid; the exception is printed and "" is returned.
     */
    public static String getirSTRDegerini(Double degisken,int hane){
        String sonuc="";
        try{
            String ChargeDigitFormat="%.{digit}f";
            sonuc=( degisken==null )? "0":String.format(new Locale("ISO-8859-1") , ChargeDigitFormat.replace("{digit}",String.valueOf(hane).trim()).trim() , degisken.doubleValue());
        }catch(Exception hata){
            hata.printStackTrace();
        }
        return sonuc;
    }

    /**
     * Looks up the key in the "uygulama" bundle. A missing key throws MissingResourceException,
     * which is not caught here. The value's bytes are taken as ISO-8859-1 and read back as UTF-8,
     * so UTF-8 text stored in a properties file read as Latin-1 comes out as intended.
     */
    public static String  getirUygulamaKaynagindan(String degisken){
        ResourceBundle rsb=ResourceBundle.getBundle("uygulama",Locale.US);
        String sonuc=rsb.getString(degisken);
        try{
            sonuc=new String ( sonuc.getBytes("ISO-8859-1") , "UTF-8");
        }catch ( UnsupportedEncodingException ex ){
        }
        return sonuc;
    }
    /**
     * Same lookup and re-decoding as getirUygulamaKaynagindan, but against the "mesajlar" bundle.
     */
    public static String  getirMesajlarKaynagindan(String degisken){
        ResourceBundle rsb=ResourceBundle.getBundle("mesajlar",Locale.US);
        String sonuc=rsb.getString(degisken);
        try{
            sonuc=new String ( sonuc.getBytes("ISO-8859-1") , "UTF-8");
        }catch ( UnsupportedEncodingException ex ){
        }
        return sonuc;
    }

    public static String getirHerhangiBirMesajKaynagindan(String degisken,String tamYol) throws NullPointerException {
        // A null or empty bundle name falls back to "mesajlar".
        if(tamYol==null || getirDegerini(tamYol).equals("")){
            tamYol="mesajlar";
        }
        // A null or empty key is rejected before any bundle is loaded.
        if(getirDegerini(degisken).equals("")){
            throw new NullPointerException("Ne Bulmam\u00c4\u00b1 bekliyorsun!!!!!");
        }
        ResourceBundle rsb=ResourceBundle.getBundle(tamYol,Locale.US);
        String sonuc=rsb.getString(degisken);
        try{
            sonuc=new String ( sonuc.getBytes("ISO-8859-1") , "UTF-8");
        }catch ( UnsupportedEncodingException ex ){
        }
        return sonuc;
    }

    /**
     * Puts the separator only between items, so {"a","b","c"} with "," gives "a,b,c". A null or
     * empty array gives "", and a null element is appended as the text "null".
     */
    public static String implode(String[] degisken,String param){
        String sonuc;
        if(degisken == null) sonuc = "";
        else{
            int size= degisken.length;
            if(size==0) sonuc = "";
            else{
                sonuc="";
                for (int i = 0; i < size; i++) {
                    sonuc+=degisken[i];
                    if(i<size-1){
                        sonuc+=param;
                    }
                }
            }
        }
        return sonuc;
    }

    /**
     * param is a regular expression, not plain text. For example, explode("a.b", ".") matches
     * every character, leaving only empty strings that split drops, so size is 0 and {""} is
     * returned. A null input also gives {""}. An invalid pattern leaves dizi null, and that null
     * is returned.
     */
    public static String[] explode(String degisken,String param){
        String[] dizix={""},dizi;
        dizi=null;
        if(degisken!=null){
            try{dizi=degisken.split(param);
                int size= dizi.length;
                if(size==0) return dizix;
            }catch(Exception hata){}
            dizix=dizi;
        }
        return dizix;
    }

    public static boolean validEMailAddress(String address)
    {
       // Lowercasing lets the final [a-z]{2,} accept upper-case endings. A null address throws
       // here.
       address=address.toLowerCase();
       // matches tests the whole string: at least one character, "@", at least one character, a
       // dot, then two or more letters.
       return (address.matches(".+@.+\\.[a-z]{2,}"));
    }

    // Date from String in TR Locale format
    public static Date stringToDateTR( String dateText ){
        DateFormat formatter=new SimpleDateFormat( "dd.MM.yyyy" );    // Date must have this format.
        Date date=null;
        try{
            // SimpleDateFormat is lenient by default, so a day past the end of the month rolls
            // into the next month instead of failing. Unparseable text leaves date null.
            date=formatter.parse(dateText);
        }catch ( ParseException e ){
        }
        return date;
    }

    /**
     * Reads RSS-style English text such as "EEE, dd MMM yyyy HH:mm:ss z" and writes dd/MM/yy. If
     * parsing fails, the null Date makes format throw, and "" is returned.
     */
    public static String formdanDateTRapiyeRSS( String tarih ){
        SimpleDateFormat  formatter=new SimpleDateFormat( "dd/MM/yy" );
        String dtarih="";
        try{
            dtarih = formatter.format(stringToDateLocale(getirDegerini(tarih),"EEE, dd MMM yyyy HH:mm:ss z", Locale.US));
        }catch (Exception hata){}
        return dtarih;
    }

    /**
     * A null date makes format throw, which is caught, so "" is returned.
     */
    public static String tarihtenTRTarihCumlesine( Date tarih){
        SimpleDateFormat formatter=new SimpleDateFormat( "dd.MM.yyyy" );
        String dtarih="";
        try{
            dtarih = formatter.format(tarih);
        }catch (Exception hata){}
        return dtarih;
    }

    public static String tarihtenNesnesindenBicemliTarihCumlesine( Date tarih,String bicem){
        // The constructor is outside the try, so an invalid pattern throws
        // IllegalArgumentException to the caller.
        SimpleDateFormat formatter=new SimpleDateFormat( bicem );
        String dtarih="";
        try{
            dtarih = formatter.format(tarih);
        }catch (Exception hata){}
        return dtarih;
    }
    public static String tarihtenNesnesindenBicemliTarihCumlesine( Date tarih,String bicem,Locale locale){
        SimpleDateFormat formatter=new SimpleDateFormat( bicem,locale );
        String dtarih="";
        try{
            dtarih = formatter.format(tarih);
        }catch (Exception hata){}
        return dtarih;
    }

    public static Date stringToDate( String dateText ,String dateFormat ){
        // As in the method above, an invalid pattern throws from the constructor. Only a
        // ParseException becomes a null result.
        DateFormat formatter=new SimpleDateFormat( dateFormat );    // Date must have this format.
        Date date=null;
        try{
            date=formatter.parse(dateText);
        }catch ( ParseException e ){
        }
        return date;
    }
    public static Date stringToDateLocale( String dateText ,String dateFormat , Locale locale ){
        DateFormat formatter=new SimpleDateFormat( dateFormat , locale );    // Date must have this format.
        Date date=null;
        try{
            date=formatter.parse(dateText);
        }catch ( ParseException e ){
        }
        return date;
    }

    public static String  apidenDateTRformatina( String tarih ){
        SimpleDateFormat  formatter=new SimpleDateFormat( "dd.MM.yyyy" );
        String dtarih="";
        try{
            // Expects text in the "yyyy-MM-dd KK:mm:ss.S" form and keeps only the day part as
            // dd.MM.yyyy. Unparseable text gives "".
            dtarih = formatter.format(stringToDate(getirDegerini(tarih),"yyyy-MM-dd KK:mm:ss.S"));
        }catch (Exception hata){}
        return dtarih;
    }

    public static String  formdanDateTRapiye( String tarih ){
        SimpleDateFormat  formatter=new SimpleDateFormat( "yyyy-MM-dd KK:mm:ss.S" );
        String dtarih="";
        try{
            // The input carries no time, so the result always ends in 00:00:00.0.
            dtarih = formatter.format(stringToDateTR(getirDegerini(tarih)));
        }catch (Exception hata){}
        return dtarih;
    }

    public static String getirDosyadanSablonu(String sablon,String tamYol) {
        String text = "";
        String tamProjeYolu=tamYol;
        // The file name comes from the "mesajlar" bundle under the key sablon and is joined to
        // tamYol with "/". This is outside the try, so a missing key throws to the caller.
        String dosyaYolu=tamProjeYolu+"/"+getirMesajlarKaynagindan(sablon);
        try (FileReader file = new FileReader(dosyaYolu)) {
            BufferedReader in = new BufferedReader(file);
            text="";
            while (true) {
                String line = in.readLine();
                if (line==null){
                    break;
                }
                // Every line, including the last, ends with "\n". A read error partway through
                // returns the lines read so far, and a missing file returns "".
                text += line+"\n";
            }
            in.close();
        } catch (Exception e) {
        }
        return text;
    }
    public static String urlEncoderKullan(String url){
        // Only spaces are encoded; every other character passes through unchanged.
        return url.replace(" ","%20");
    }

    public static String trdenIngeyeCevirHaha(String cumle){
        // Runs a fixed chain of literal replacements on the null-safe input, each replacing a
        // sequence with one ASCII letter. The replacements run in order, so an earlier one can
        // change text that a later one would have matched.
        return getirDegerini(cumle).replace("\u00c3\u00a7","c").replace("\u00c3\u2021","C").replace("\u00c3\u2013","O").replace("\u00c3\u00b6","o").replace("\u00c3\u00bc","u").replace("\u00c3\u0153","U").replace("\u00c4\u0178","g").replace("\u00ef\u00bf\u00bd?","G").replace("\u00c4\u00b1","i").replace("\u00c4\u00b0","I").replace("\u00c5\u0178","s").replace("\u00ef\u00bf\u00bd?","S").replace("\u00c3\u0192\u00c2\u00a7","c").replace("\u00c3\u0192\u00c2\u2021","C").replace("\u00c3\u0192\u00c2\u2013","O").replace("\u00c3\u0192\u00c2\u00b6","o").replace("\u00c3\u0192\u00c2\u00bc","u").replace("\u00c3\u0192\u00c2\u0153","U").replace("\u00c3\u201e\u00c2\u0178","g").replace("\u00c3\u201e\u00ef\u00bf\u00bd?","G").replace("\u00c3\u201e\u00c2\u00b1","i").replace("\u00c3\u201e\u00c2\u00b0","I").replace("\u00c3\u2026\u00c2\u0178","s").replace("\u00c3\u2026\u00ef\u00bf\u00bd?","S");
    }

    public static Date ileriGeriTarihGetirGuneGore(Date simdiki,Integer gun){
        Date date=(simdiki==null)?new Date():simdiki;
        Calendar cl=Calendar.getInstance();
        cl.setTime(date);
        // Adding to DAY_OF_YEAR carries across month and year ends. A negative gun moves back,
        // keeping the clock time, and a null gun throws on unboxing.
        cl.add(Calendar.DAY_OF_YEAR,gun);
        return cl.getTime();
    }

    public static String secondsToNeZamanSaatKacta(String seconds){
        String info="";
        try{
            Date today=new Date();
            // Milliseconds since the given time (seconds is a Unix time in seconds).
            long msecondsureonce=today.getTime()- 1000l*Long.parseLong(seconds);

            // Whole hours since the given time, compared below with the current hour of the day.
            // At 14:xx: 3 hours back gives "today at", 20 hours back gives "yesterday at", and 50
            // hours back gives (50-14)/24 = 1, so "2 days ago at".
            int saatonce=(int)(msecondsureonce/(1000*60*60));
            Calendar tamsuan=Calendar.getInstance();
            Calendar bugununbaslangici=Calendar.getInstance();
            bugununbaslangici.setTime(new Date());
            bugununbaslangici.set( Calendar.HOUR, 0);
            bugununbaslangici.set( Calendar.MINUTE, 0);
            bugununbaslangici.set( Calendar.SECOND, 0);
            int bugununbaslangicindanbuyanasaat=tamsuan.get(Calendar.HOUR_OF_DAY);
            if(saatonce<=bugununbaslangicindanbuyanasaat){
                info="today at ";
            }else if((saatonce>bugununbaslangicindanbuyanasaat)&& ( saatonce < ( bugununbaslangicindanbuyanasaat+24 )) ){
                info="yesterday at ";
            }else if( ( (int)((saatonce-bugununbaslangicindanbuyanasaat)/24 ) >= 1) ){
                info=""+(((int)((saatonce-bugununbaslangicindanbuyanasaat)/24 )+1))+" days ago at ";
            }

            Calendar guncellenmetarihi=Calendar.getInstance();
            guncellenmetarihi.setTime ( new Date() );
            // Rebuilds the given moment as now minus the elapsed time, so its HH:mm is appended.
            // Non-numeric seconds throw in parseLong above, and the method returns "".
            guncellenmetarihi.setTimeInMillis(guncellenmetarihi.getTimeInMillis()-msecondsureonce);
            info+=String.format("%1$tH:%1$tM", guncellenmetarihi);
        }catch(Exception hata){}
        return info;
    }

    public static int findAge(String tarih){
        int age=0;
        try{
         Calendar today=Calendar.getInstance();
         // Takes the text after the last space as the birth year and subtracts it from the current
         // year, ignoring month and day. A parse failure is printed and returns 0.
         int birtyear=Integer.parseInt(tarih.substring(tarih.lastIndexOf(" ")+1,tarih.length()));
         age= today.get(Calendar.YEAR)-birtyear;
        }catch(Exception hata){hata.printStackTrace();}
        return age;
    }

    public static int findDaysBetwwenTwoDate(Date baslangic,Date bitis){
        int nChargeableDays=0;
        try{
            Calendar calDueDate2=new GregorianCalendar();
            calDueDate2.setTime(baslangic);
            int dueDateYear2=calDueDate2.get(Calendar.YEAR);
            int dueDateDayofYear2=calDueDate2.get(Calendar.DAY_OF_YEAR);
            Calendar calToday2=new GregorianCalendar();
            calToday2.setTime(bitis);
            int todayYear2=calToday2.get(Calendar.YEAR);
            int todayDayofYear2=calToday2.get(Calendar.DAY_OF_YEAR);
            int nDaysElapse2=todayDayofYear2-dueDateDayofYear2;
            int nYearsElapse2=todayYear2-dueDateYear2;
            // Counts each year as 365 days plus its leap day, and the sign is dropped, so argument
            // order does not matter. A null date gives 0.
            int nLeapDays2=(todayYear2-1)/4-(todayYear2-1)/100+(todayYear2-1)/400-((dueDateYear2-1)/4-(dueDateYear2-1)/100+(dueDateYear2-1)/400);
            // Example: from the last day of a 365-day year to the first day of the next, the
            // result is 1*365 + 0 + (1-365) = 1.
            nChargeableDays=nYearsElapse2*365+nLeapDays2+nDaysElapse2;
            if(nChargeableDays<0) nChargeableDays*=-1;
        }catch(Exception hata){hata.printStackTrace();}
        return  nChargeableDays;

    }
    public  static int findMinutesBetweenTwoDate(Long baslangic,Long bitis){
        int minutes=0;
        try{
            // Whole minutes between two millisecond times; the sign is dropped, as in findDaysBetwwenTwoDate.
            minutes=(int)Math.abs((bitis-baslangic)/(60*1000L));
        }catch(Exception hata){hata.printStackTrace();}
        return minutes;
    }
    public static double doubleDondur(String metin){
        double ret=-1;
        // A null or non-numeric text gives -1, the same as a real -1. parseDouble ignores
        // surrounding spaces.
        try{ ret=Double.parseDouble(metin); }catch ( Exception e ){}
        return ret;
    }
    public static short shortDondur(String metin){
        short ret=-1;
        // Any text outside the short range also gives -1.
        try{ ret=Short.parseShort(metin); }catch ( Exception e ){}
        return ret;
    }

    public static int integerDondur(String metin){
        int ret=-1;
        // Unlike parseDouble, parseInt rejects surrounding spaces, so " 5" gives -1.
        try{ ret=Integer.parseInt(metin); }catch ( Exception e ){}
        return ret;
    }

    public static boolean isEmailValid(String email){
      boolean isValid = false;

      // Case-insensitive. The ending must be two or more letters.
      String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
      CharSequence inputStr = email;

      Pattern pattern = Pattern.compile(expression,Pattern.CASE_INSENSITIVE);
      Matcher matcher = pattern.matcher(inputStr);
      if(matcher.matches()){
         isValid = true;
      }
      return isValid;
    }
    public static int double2Int(double sayi){
        int ret=-1;
        try{
            // BigDecimal gives the exact binary value in plain digits, so cutting at the dot
            // truncates toward zero: -2.7 gives -2. NaN, infinity, or values outside the int range
            // end in an exception and -1.
            String tmp=new BigDecimal(sayi).toPlainString();
            if(tmp.indexOf(".")>0){
                tmp=tmp.substring(0,tmp.indexOf("."));
                ret=Integer.parseInt(tmp);
            }else{
                ret=Integer.parseInt(tmp);
            }
        }catch ( Exception e ){}
        return ret;
    }

    public static String tarihFormatla( Date tarih){
        // lang is fixed to "tr", so the Turkish pattern below is always used, with Turkish month
        // abbreviations and a 12-hour clock plus marker.
        String lang="tr";
        Locale locale = new java.util.Locale(lang);
        SimpleDateFormat formatter=new SimpleDateFormat( "MMM d, yyyy h:mm a",locale );
        if("tr".equals(lang)){
            formatter=new SimpleDateFormat( "d MMM yyyy h:mm a",locale );
        }
        String dtarih="";
        try{
            dtarih = formatter.format(tarih);
        }catch (Exception hata){}
        return dtarih;
    }
    public static String tarihFormatlaKisa( Date tarih){
        String lang="tr";
        Locale locale = new java.util.Locale(lang);
        SimpleDateFormat formatter=new SimpleDateFormat( "MMM d, yyyy h:mm a",locale );
        if("tr".equals(lang)){
            // As in tarihFormatla, the Turkish pattern is always chosen, here without the time. A
            // null date gives "".
            formatter=new SimpleDateFormat( "d MMM yyyy",locale );
        }
        String dtarih="";
        try{
            dtarih = formatter.format(tarih);
        }catch (Exception hata){}
        return dtarih;
    }

    public static String getirGizliSTR(String originalSTR,int lastDigits){
        String gizliSTR="******";
        try{
            // Appends the last lastDigits characters, so "1234567890" with 4 gives "******7890". A
            // null text, or a count below zero or above the length, throws, leaving just the six
            // asterisks.
            gizliSTR+=originalSTR.substring(originalSTR.length()-lastDigits);
        }catch (Exception hata){}
        return gizliSTR;
    }


}
