package com.cynonex.asan.bluetooth;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.R;
import com.cynonex.asan.services.Var;
import com.cynonex.asan.utility.SharedPre;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Printer-connect screen: lists the paired Bluetooth devices and opens the printer port on the
 * one picked. On success the MAC address is kept as pref BluetoothIP (DashBoardActivity reconnects
 * with it), Var.Bluetooth is set and the screen closes with RESULT_OK, so a screen that started it
 * for a result can print then.
 */
public class Activity_Main extends AppCompatActivity {

    private final List<String> deviceAddresses = new ArrayList<>();
    private final List<String> deviceLabels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_devices);

        ListView listView = (ListView) findViewById(R.id.listBluetoothDevices);
        listView.setEmptyView(findViewById(R.id.txtNoBluetoothDevices));

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Device does not support Bluetooth", Toast.LENGTH_SHORT).show();
        } else {
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            if (bondedDevices != null) {
                for (BluetoothDevice device : bondedDevices) {
                    String name = device.getName();
                    deviceAddresses.add(device.getAddress());
                    deviceLabels.add((name == null ? "Unknown device" : name) + "\n" + device.getAddress());
                }
            }
        }

        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceLabels));
        listView.setOnItemClickListener((parent, view, position, id) -> connect(deviceAddresses.get(position)));
    }

    /**
     * Opens "Bluetooth,&lt;mac&gt;" on a worker thread; the result is handled on the UI thread.
     */
    private void connect(final String mac) {
        Toast.makeText(this, "Connecting to " + mac, Toast.LENGTH_SHORT).show();
        new Thread(() -> {
            int result = -1;
            try {
                result = HPRTPrinterHelper.PortOpen("Bluetooth," + mac);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            final int portResult = result;
            runOnUiThread(() -> onPortOpened(mac, portResult));
        }).start();
    }

    private void onPortOpened(String mac, int result) {
        if (result == 0) {
            SharedPre sharedPre = new SharedPre(this);
            sharedPre.setValues("BluetoothIP", mac);
            sharedPre.close();
            Var.Bluetooth = 1;
            Toast.makeText(this, "Printer connected", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, "Could not connect to the printer " + mac + " (error " + result + ")", Toast.LENGTH_SHORT).show();
        }
    }
}
