/*
 * Runs one Bluetooth RFCOMM connection for the app, either as a client through connect or as a
 * server through startListen. Both paths fill the same shared socket, stream and device fields. A
 * message is framed as a 4-byte big-endian length followed by UTF-8 bytes; sendData writes frames
 * and the two thread classes read them in matching loops. While connected, keepAlive sends a CHECK
 * frame each second and the readers discard CHECK frames. Results reach the rest of the app only
 * as LocalBroadcastManager intents. init must run before getInstance returns anything but null.
 */
package com.ralvifen.tele.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class BluetoothUtil {
    /**
     * Heartbeat payload. A real message whose text is exactly this is dropped by the readers and
     * never broadcast.
     */
    public static final String CHECK_CONNECT = "CHECK";
    public AcceptThread acceptThread;
    public ConnectThread connectThread;
    public BluetoothSocket bluetoothSocket;
    public BluetoothServerSocket serverSocket;
    public BluetoothDevice device;
    public final Context context;
    public final BluetoothAdapter bluetoothAdapter;
    public OutputStream outputStream;
    public InputStream inputStream;
    public static BluetoothUtil instance;
    /**
     * Connection intents carry the BluetoothDevice under EXTRA_DEVICE, and RECEIVE_DATA carries
     * the decoded text under EXTRA_DATA.
     */
    public static final String ACTION_BLUETOOTH_RECEIVE_DATA = "ACTION_BLUETOOTH_RECEIVE_DATA";
    public static final String ACTION_BLUETOOTH_CONNECTED = "ACTION_BLUETOOTH_CONNECTED";
    public static final String ACTION_BLUETOOTH_DISCONNECTED = "ACTION_BLUETOOTH_DISCONNECTED";
    public static final String ACTION_BLUETOOTH_CONNECT_FAILED = "ACTION_BLUETOOTH_CONNECT_FAILED";
    public static final String EXTRA_DATA = "DATA";
    public static final String EXTRA_DEVICE = "DEVICE";

    /**
     * Both ends must use this same UUID: the server registers its service record under it and the
     * client looks the record up by it.
     */
    public static final UUID MY_UUID = UUID.fromString("BA95CED8-B4ED-485B-973B-4916EFAF436C");
    // 连接期间每秒发送一次心跳
    public Runnable keepAlive = () -> {
        // The loop ends once disconnect clears both streams. A failed sendData calls disconnect,
        // so a broken link ends it too. Each connection starts its own copy of this loop on a new
        // thread.
        while (isConnected()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt ends this heartbeat thread with an unchecked exception instead of
                // continuing the loop.
                throw new RuntimeException(e);
            }
            sendData(CHECK_CONNECT);
        }
    };

    /**
     * Does no lazy creation, so it returns null until init has run.
     */
    public static BluetoothUtil getInstance() {
        return instance;
    }

    /**
     * The lock makes concurrent first calls create only one instance. Later calls keep the context
     * from the first call.
     */
    public static void init(Context context) {
        synchronized (BluetoothUtil.class) {
            if (instance == null) {
                instance = new BluetoothUtil(context);
            }
        }
    }

    public BluetoothUtil(Context context) {
        // Keeps the application context, so the singleton does not hold on to any Activity passed
        // in.
        this.context = context.getApplicationContext();
        // getDefaultAdapter returns null on devices without Bluetooth. Every method here that uses
        // the adapter would then throw NullPointerException.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 取消设备搜索
     */
    @SuppressLint("MissingPermission")
    public void cancelDiscovery() {
        if (bluetoothAdapter.isDiscovering()) bluetoothAdapter.cancelDiscovery();
    }

    /**
     * 连接指定地址的蓝牙设备
     */
    @SuppressLint("MissingPermission")
    public void connect(String address) {
        // A connect that is still in progress or reading is torn down first; closing its socket
        // makes its blocking call fail.
        if (connectThread != null && connectThread.isAlive())
            disconnect();
        // getRemoteDevice throws IllegalArgumentException for a malformed address, and that
        // exception is not caught here.
        device = bluetoothAdapter.getRemoteDevice(address);
        try {
            bluetoothSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
            connectThread = new ConnectThread(bluetoothSocket);
            connectThread.start();
        } catch (IOException e) {
            // Only socket creation is reported here. The result of the actual connection comes
            // from ConnectThread.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_BLUETOOTH_CONNECT_FAILED).putExtra(EXTRA_DEVICE, device));
        }
    }

    /**
     * Returns true at once if the device is already paired. Otherwise createBond only starts
     * pairing and returns whether it began, so a true result does not mean pairing finished. Any
     * exception gives false.
     */
    @SuppressLint("MissingPermission")
    public boolean createBond(String address) {
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
        if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) { //判断是否已经配对
            try {
                return bluetoothDevice.createBond();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {// 已配对
            return true;
        }
        return false;
    }

    /**
     * 关闭蓝牙设备
     */
    @SuppressLint("MissingPermission")
    public void disable() {
        bluetoothAdapter.disable();
    }

    /**
     * 断开蓝牙设备连接
     */
    public void disconnect() {
        // The threads are cancelled first so their blocking accept or connect calls fail. Clearing
        // the stream fields then makes the read loops see that inputStream no longer equals their
        // own stream and exit, and makes isConnected false, which ends keepAlive.
        if (connectThread != null) {
            connectThread.cancel();
        }
        if (acceptThread != null) {
            acceptThread.cancel();
        }
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
                bluetoothSocket = null;
            }
            if (serverSocket != null) {
                serverSocket.close();
                serverSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开蓝牙设备
     */
    @SuppressLint("MissingPermission")
    public void enable() {
        bluetoothAdapter.enable();
    }

    /**
     * 返回设备
     */
    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * 获取设备名称
     */
    @SuppressLint("MissingPermission")
    public String getDeviceName() {
        return bluetoothAdapter.getName();
    }

    /**
     * 蓝牙设备是否连接
     */
    public boolean isConnected() {
        // Either stream being set counts as connected; only disconnect clears both.
        return inputStream != null || outputStream != null;
    }

    /**
     * 判断蓝牙设备是否打开
     */
    public boolean isEnabled() {
        return bluetoothAdapter.isEnabled();
    }

    /**
     * 蓝牙设备是否正在监听连接
     */
    public boolean isServer() {
        return serverSocket != null;
    }

    /**
     * 发送数据
     */
    public synchronized boolean sendData(String data) {
        if (outputStream == null) return false;
        try {
            byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
            // Example: "hi" becomes the header bytes 00 00 00 02 followed by 68 69, so six bytes
            // go out in one write. ByteBuffer writes the length in big-endian order.
            byte[] lengthBytes = ByteBuffer.allocate(4).putInt(dataBytes.length).array();
            byte[] combinedArray = new byte[lengthBytes.length + dataBytes.length];
            System.arraycopy(lengthBytes, 0, combinedArray, 0, lengthBytes.length);
            System.arraycopy(dataBytes, 0, combinedArray, lengthBytes.length, dataBytes.length);
            outputStream.write(combinedArray);
            outputStream.flush();
            return true;
        } catch (IOException e) {
            // A write failure is treated as a lost link: everything is torn down and DISCONNECTED,
            // not CONNECT_FAILED, is broadcast.
            disconnect();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_BLUETOOTH_DISCONNECTED).putExtra(EXTRA_DEVICE, device));
            return false;
        }
    }

    /**
     * 开始搜索设备
     */
    @SuppressLint("MissingPermission")
    public void startDiscovery() {
        // Cancelling first means a scan that is already running starts over.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();

    }

    /**
     * 开始监听连接
     */
    public void startListen() {
        // Only one listener runs at a time; a call made while one is alive is ignored.
        if (acceptThread != null && acceptThread.isAlive()) return;
        acceptThread = new AcceptThread();
        acceptThread.start();
    }

    public class AcceptThread extends Thread {
        private AcceptThread() {
        }

        @SuppressLint("MissingPermission")
        public void run() {
            try {
                serverSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord("BluetoothDemo", MY_UUID);
                // accept blocks until one client connects. When cancel closes serverSocket, accept
                // throws, and run ends through the CONNECT_FAILED path.
                bluetoothSocket = serverSocket.accept();
                InputStream in = inputStream = bluetoothSocket.getInputStream();
                outputStream = bluetoothSocket.getOutputStream();
                device = bluetoothSocket.getRemoteDevice();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_BLUETOOTH_CONNECTED).putExtra(EXTRA_DEVICE, device));
                // The streams are set before the heartbeat starts, because keepAlive stops at once
                // if isConnected is false.
                new Thread(keepAlive).start();
                byte[] header = new byte[4];
                int dataLength;
                ByteArrayOutputStream messageBuffer = new ByteArrayOutputStream();
                while (true) {
                    dataLength = 0;
                    // 先读4字节长度头，再读对应长度的数据
                    do {
                        // The header is read only once 4 bytes are available, and the body in as
                        // many reads as it arrives in. The loop polls available()
                        // until then. A zero length leaves dataLength at 0, so that frame is
                        // skipped and the next header is read. A negative length ends the
                        // connection.
                        // The stream this loop started with; disconnect() clears the shared field.
                        if (inputStream != in) {
                            throw new IOException("Connection closed");
                        }
                        if (dataLength == 0 && in.available() >= 4) {
                            in.read(header);
                            dataLength = ByteBuffer.wrap(header).getInt();
                            if (dataLength < 0) {
                                throw new IOException("Invalid message length: " + dataLength);
                            }
                        }
                        if (dataLength > 0 && in.available() > 0) {
                            // Example: with dataLength 10 and 6 bytes waiting, the read asks for
                            // up to 10 and gets 6. The next pass asks for 10 - 6 = 4 and the frame
                            // completes. A fresh buffer is allocated on each pass, and only the
                            // bytes actually read are copied on.
                            byte[] buffer = new byte[dataLength];
                            messageBuffer.write(buffer, 0, in.read(buffer, 0, dataLength - messageBuffer.size()));
                        }
                    } while (dataLength <= 0 || messageBuffer.size() != dataLength);
                    String receivedData = messageBuffer.toString("UTF-8");
                    if (!receivedData.equals(CHECK_CONNECT)) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_BLUETOOTH_RECEIVE_DATA).putExtra(EXTRA_DATA, receivedData));
                    }
                    // Cleared so that the next frame's size check starts from zero.
                    messageBuffer.reset();
                }
            } catch (IOException e) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_BLUETOOTH_CONNECT_FAILED).putExtra(EXTRA_DEVICE, device));
            } finally {
                // Runs on every exit, so a failed accept or a broken read always releases the
                // shared fields.
                disconnect();
            }
        }

        public void cancel() {
            try {
                // Closing the server socket makes a blocked accept throw IOException, which ends
                // run.
                if (serverSocket != null) serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public class ConnectThread extends Thread {
        /**
         * The socket this thread owns. disconnect may close it from another thread, which ends
         * connect or a read.
         */
        public final BluetoothSocket mmSocket;

        public ConnectThread(BluetoothSocket socket) {
            mmSocket = socket;
        }

        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("MissingPermission")
        public void run() {
            try {
                // Blocks until the connection succeeds or fails. cancel or disconnect closing
                // mmSocket ends the wait with IOException.
                mmSocket.connect();
                outputStream = mmSocket.getOutputStream();
                InputStream in = inputStream = mmSocket.getInputStream();
                bluetoothAdapter.cancelDiscovery();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_BLUETOOTH_CONNECTED).putExtra(EXTRA_DEVICE, device));
                new Thread(keepAlive).start();
                byte[] header = new byte[4];
                int dataLength;
                ByteArrayOutputStream messageBuffer = new ByteArrayOutputStream();
                while (true) {
                    dataLength = 0;
                    // 先读4字节长度头，再读对应长度的数据
                    do {
                        // The stream this loop started with; disconnect() clears the shared field.
                        if (inputStream != in) {
                            throw new IOException("Connection closed");
                        }
                        // Mirrors the AcceptThread loop; the two must change together to stay in
                        // step with the framing in sendData.
                        if (dataLength == 0 && in.available() >= 4) {
                            in.read(header);
                            dataLength = ByteBuffer.wrap(header).getInt();
                            if (dataLength < 0) {
                                throw new IOException("Invalid message length: " + dataLength);
                            }
                        }
                        if (dataLength > 0 && in.available() > 0) {
                            byte[] buffer = new byte[dataLength];
                            messageBuffer.write(buffer, 0, in.read(buffer, 0, dataLength - messageBuffer.size()));
                        }
                    } while (dataLength <= 0 || messageBuffer.size() != dataLength);
                    String receivedData = messageBuffer.toString("UTF-8");
                    // CHECK frames only show that the link is alive, so they are not passed on.
                    if (!receivedData.equals(CHECK_CONNECT)) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_BLUETOOTH_RECEIVE_DATA).putExtra(EXTRA_DATA, receivedData));
                    }
                    messageBuffer.reset();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_BLUETOOTH_CONNECT_FAILED).putExtra(EXTRA_DEVICE, device));
                try {
                    // Closed here as well, so a failed connect releases its socket even when the
                    // finally block leaves the shared fields alone.
                    mmSocket.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } finally {
                // A later connect has put its own socket in the shared fields; those stay open.
                if (bluetoothSocket == mmSocket) disconnect();
            }
        }
    }

}
