/*
 * Two color strings in #RRGGBB hex form, held as constants.
 */
package word.hello.com.module.config;

public class ColorConfig {

    public static final String TITLE_COLOR ="#37A0D7";

    public static final String TEXT_COLOR ="#999999";
}
