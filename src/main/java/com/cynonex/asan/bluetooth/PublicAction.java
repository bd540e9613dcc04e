/*
 * Runs the printer steps that come before and after a print job through static HPRTPrinterHelper
 * calls. Each step needs both a stored preference and a PrinterProperty flag. A preference value
 * of "1" for Cut, Cashdrawer or Buzzer acts in BeforePrintAction and "2" acts in AfterPrintAction,
 * so each action fires in at most one of the two. LanguageEncode reads the Codepage preference,
 * sets the printer character set and the helper's static encoding, and returns that encoding. Each
 * method catches any Exception and logs it, so these failures do not reach the caller.
 */
package com.cynonex.asan.bluetooth;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.content.Context;
import android.util.Log;

public class PublicAction {
    /**
     * Stays null when the no-argument constructor is used; it is handed to every PublicFunction
     * created here.
     */
    private Context context = null;

    public PublicAction() {
    }

    public PublicAction(Context context) {
        this.context = context;
    }

    /**
     * Runs only the steps whose preference is "1"; a step stored as "2" is left for
     * AfterPrintAction.
     */
    public void BeforePrintAction() {
        try {
            PublicFunction PFun = new PublicFunction(context);
            // Cut the paper before printing
            if (PFun.ReadSharedPreferencesData("Cut").equals("1") && PrinterProperty.Cut) {
                HPRTPrinterHelper.CutPaper(1, PrinterProperty.CutSpacing);
            }
            // Open the cash drawer before printing
            if (PFun.ReadSharedPreferencesData("Cashdrawer").equals("1") && PrinterProperty.Cashdrawer) {
                HPRTPrinterHelper.OpenCashdrawer(0);
            }
            if (PFun.ReadSharedPreferencesData("Buzzer").equals("1") && PrinterProperty.Buzzer) {
                HPRTPrinterHelper.BeepBuzzer((byte) 1, (byte) 10, (byte) 0);
            }
        } catch (Exception e) {
            Log.e("HPRTSDKSample", "PublicAction --> BeforePrintAction " + e.getMessage());
        }
    }

    public void AfterPrintAction() {
        try {
            PublicFunction PFun = new PublicFunction(context);
            // To open the cash drawer after the completion of printing
            if (PFun.ReadSharedPreferencesData("Cashdrawer").equals("2") && PrinterProperty.Cashdrawer) {
                HPRTPrinterHelper.OpenCashdrawer(0);
            }
            // Sound the buzzer after printing
            if (PFun.ReadSharedPreferencesData("Buzzer").equals("2") && PrinterProperty.Buzzer) {
                // Beeps with the same first two arguments as before printing, but the third
                // argument is 10 instead of 0.
                HPRTPrinterHelper.BeepBuzzer((byte) 1, (byte) 10, (byte) 10);
            }
            // This 20-unit feed always runs, before the cut or tear feed that follows.
            HPRTPrinterHelper.PrintAndFeed(20);
            // Cut the paper after printing, otherwise feed to the tear position
            if (PFun.ReadSharedPreferencesData("Cut").equals("2") && PrinterProperty.Cut) {
                HPRTPrinterHelper.CutPaper(1, PrinterProperty.CutSpacing);
            } else {
                // Runs whenever the cut is not set to "2" or PrinterProperty.Cut is false, so a
                // job always ends with either a cut or a TearSpacing feed.
                HPRTPrinterHelper.PrintAndFeed(PrinterProperty.TearSpacing);
            }
        } catch (Exception e) {
            Log.e("HPRTSDKSample", "PublicAction --> AfterPrintAction " + e.getMessage());
        }
    }

    public String LanguageEncode() {
        try {
            PublicFunction PFun = new PublicFunction(context);
            // Codepage is stored as comma-separated text and only the second field is used; a
            // value without a comma throws, is caught below, and makes the method return "".
            String Cp = PFun.ReadSharedPreferencesData("Codepage").split(",")[1];
            String LangEncode = PFun.getLanguageEncode(Cp);
            // The code page index for Cp is cast to a byte and sent as the printer character set
            // before the helper's encoding is set to match.
            HPRTPrinterHelper.SetCharacterSet((byte) PFun.getCodePageIndex(Cp));
            HPRTPrinterHelper.LanguageEncode = LangEncode;
            return LangEncode;
        } catch (Exception e) {
            Log.e("HPRTSDKSample", "PublicAction --> AfterPrintAction " + e.getMessage());
            // An empty string signals that no encoding could be set.
            return "";
        }
    }
}
