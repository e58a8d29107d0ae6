/*
 * Holds app-wide constants: preference keys and values for the language choice and the guide, a
 * locale object, an integer limit and fixed web address strings. The class has no state or
 * behaviour.
 */
package word.hello.com.module.config;

import java.util.Locale;

public class AppConfig {
    /*语言*/
    public static final String LANGUAGE = "language";
    /**
     * BaseActivity.getLang reads the preference stored under LANGUAGE and returns true only when
     * it equals IND; ENG is just another value that yields false there.
     */
    public static final String ENG ="eng" ;
    public static final String IND ="ind";
    /**
     * Locale built from the language code "in", which begins with one of the prefixes getLang's
     * uppercase check accepts; forceLocale can apply it.
     */
    public static final Locale LOCALE_IND = new Locale("in");
    /*guide*/
    public static final String GUIDE ="guide";
    /**
     * GUIDE and FIRST are plain string keys or values; nothing in this class reads them.
     */
    public static final String FIRST ="first";
    /**
     * From here on, the String constants are fixed web addresses compiled in as literals.
     */
    public static final String PRIVACY_URL ="https://globex.example/privacy";
    public static final String CONSENT_URL = "https://globex.example/go-activ-opt-out";

    public static final String INS_URL ="https://www.instagram.com/acme.official/?hl=en&utm_source=instagram&utm_medium=social+media+&utm_campaign=acme+app" ;
    public static final String TIKTOK_URL ="https://www.tiktok.com/@acme.id?utm_source=Tiktok&utm_medium=social+media+&utm_campaign=acme+app" ;
    public static final String YOUTUBE_URL ="https://www.youtube.com/c/AcmeOfficial?utm_source=youtube&utm_medium=social+media+&utm_campaign=acme+app" ;
   public static final String LINEKED_URL ="https://www.globex.example/" ;

    /**
     * As a compile-time constant, 50 is inlined into any class that reads it, so changing it needs
     * those classes rebuilt.
     */
    public static final int DEVICE_MAX_COUNT = 50;

    public static final String LAZADA_URL = "https://c.lazada.co.id/t/c.b6SyaX?intent=false&fallback=true&url=https%3A%2F%2Fpages.lazada.co.id%2Fwow%2Fi%2Fid%2Fstore%2Fcustompage%3Fwh_weex%3Dtrue%23%257B%2522path%2522%253A%2522custom-1720599048665.htm%2522%252C%2522sellerKey%2522%253A%2522globex-official-store%2522%252C%2522outsideShop%2522%253Atrue%257D";
    public static final String SHOPEE_URL = "https://shopee.co.id/universal-link/collections/3934918?deep_and_web=1&utm_campaign=s73266191_ss_id_orgn_acme-app&utm_source=others&utm_medium=seller&utm_content=acme-app&smtt=9";
    public static final String TOKOPEDIA_URL = "https://www.tokopedia.com/globex-id/etalase/acme?utm_source=others&utm_medium=brand&utm_campaign=acme-app_010724_310724";
    public static final String KLIK_URL = "https://www.klikindomaret.com/ads-acme?utm_campaign=acme-app-120724-spglobex&utm_source=app&utm_medium=referral";
    public static final String ALFAGIFT_URL = "https://alfagift.id/b/acme-12521?is_retargeting=true&source_caller=ui&shortlink=acmeao&c=Acme%20Always%20On&pid=DM_SocmedExt&deep_link_value=alfagift%3A%2F%2Fpromotion-products%3Fid%3D66d1647a404a22012e99404a&af_xp=custom&af_force_deeplink=true";

    public static final String   ALFAMIDI_URL ="https://smartapp.acme.example/refill/alfamart";
    public static final String   ALFAMART_URL ="https://smartapp.acme.example/refill/alfamart";
    public static final String INDOMARET_URL ="https://smartapp.acme.example/refill/indomaret";
    public static final String SHOPNOW_URL ="https://smartapp.acme.example/";



}
