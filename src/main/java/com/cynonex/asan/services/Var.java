package com.cynonex.asan.services;

/**
 * Link flags of the attached devices: 1 while the device is connected (or has sent data since
 * the screen resumed), 0 otherwise.
 */
public class Var {
    public static int Bluetooth;
    public static int WeighScale;
    public static int MilkAnalyzer;
    public static int RemoteDisplay;
}
