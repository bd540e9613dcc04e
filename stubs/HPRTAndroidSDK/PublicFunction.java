// Stand-in for the HPRT printer SDK's PublicFunction (a device SDK, not served by any registry):
// the printer settings are read from the app's shared preferences ("AasanPref"), "" when unset;
// code pages map to their Java encodings.
package HPRTAndroidSDK;

import android.content.Context;

public class PublicFunction {
    private static final String[] CODE_PAGES = {"PC437", "Katakana", "PC850", "PC860", "PC863", "PC865"};
    private static final String[] ENCODINGS = {"Cp437", "Shift_JIS", "Cp850", "Cp860", "Cp863", "Cp865"};
    private final Context context;

    public PublicFunction(Context context) {
        this.context = context;
    }

    public String ReadSharedPreferencesData(String key) {
        return context.getSharedPreferences("AasanPref", Context.MODE_PRIVATE).getString(key, "");
    }

    public int getCodePageIndex(String codePage) {
        for (int i = 0; i < CODE_PAGES.length; i++) {
            if (CODE_PAGES[i].equalsIgnoreCase(codePage)) {
                return i;
            }
        }
        return 0;
    }

    public String getLanguageEncode(String codePage) {
        return ENCODINGS[getCodePageIndex(codePage)];
    }
}
