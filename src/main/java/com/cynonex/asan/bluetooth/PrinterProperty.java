package com.cynonex.asan.bluetooth;

/**
 * What the connected printer can do, read by PublicAction. The defaults describe a plain receipt
 * printer with no cutter, cash drawer or buzzer: each action stays off whatever its preference
 * says, and a job ends with PublicAction's fixed feed followed by a feed of TearSpacing.
 */
public class PrinterProperty {
    public static boolean Cut = false;
    public static boolean Cashdrawer = false;
    public static boolean Buzzer = false;
    public static int CutSpacing = 0;
    public static int TearSpacing = 0;
}
