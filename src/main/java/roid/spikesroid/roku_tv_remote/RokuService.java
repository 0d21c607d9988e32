/*
 * Foreground service that streams UDP datagrams from a remote host into a player and keeps the
 * device awake while doing so. Start command 0 opens a command socket on port 6970, whose loop
 * fills a 4000-slot ring that a forwarding task drains into an OpusPlayer. It also opens a
 * receiver socket on 6971, passes an HTTP URL on port 8060 to EcpClient, and sends control packets
 * to port 5150. Command 1 sets stopRequested, closes the receiver, sends a disconnect packet and
 * closes the command socket, releases the locks and stops the service. Packet payloads come from
 * AppConfig int arrays passed through decodeCommand and then hexStringToBytes.
 */
package roid.spikesroid.roku_tv_remote;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class RokuService extends Service {

    Context appContext;
    /**
     * Set to 1 to end the receiver and forwarding loops; volatile because those loops read it on
     * pool threads.
     */
    volatile int stopRequested = 0;
    String  localIp;
    /**
     * Copied from AppConfig.serverIp on each start; destination of the port-5150 packets and host
     * of the announcement URL.
     */
    String remoteIp;
    /**
     * Bound to 6971 by startReceiver; closing it on stop makes the blocked receive throw so the
     * task ends.
     */
    DatagramSocket receiveSocket;
    /**
     * Bound to 6970 by startCommandLoop and shared with sendDisconnectCommand, whose close ends
     * the command loop.
     */
    DatagramSocket commandSocket = null;

    int dropCount = 0;
    /**
     * Stays 0 until the second handshake packet has been sent.
     */
    int handshakeDone=0;

    /**
     * Ring of bufferSize slots. A slot holds a packet until the forwarder plays it and sets the
     * slot back to null.
     */
    byte[][] packetRing;
    /**
     * Next slot the command loop writes. It is volatile because the forwarder reads it on another
     * thread to measure how far behind it is.
     */
    volatile int writeIndex=0;
    int bufferSize=4000;
    /**
     * Becomes 1 once the first datagram of a start has launched startPacketForwarding.
     */
    int forwarderStarted=0;
    byte[] scratch = new byte[2];
    int reserved = 0;

    /**
     * Subtracted from every int in shiftAndReverse.
     */
    int shiftKey = 70;
    int reserved2 = 0;

    WifiManager.WifiLock wifiLock = null;
    PowerManager.WakeLock wakeLock = null;

    /**
     * started is 1 from the first start command until a stop. command is read on each start
     * command: 0 starts the tasks and 1 stops them.
     */
    public static class ServiceState {
        public static int started;
        public static int command;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A newly created service instance therefore always runs the foreground setup on its first
        // start command.
        ServiceState.started = 0;
        appContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void createForegroundChannel() {

        // Notification channels exist only from API 26; earlier versions build the notification
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(
                            "RokuServiceChannel",
                            "Foreground Service Channel",
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
            NotificationManager m = getSystemService(NotificationManager.class);
            m.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Captured before started is set, so the task branch below can tell whether this call was
        // the first.
        int alreadyStarted = ServiceState.started;
        if (ServiceState.started == 0) {
            ServiceState.started = 1;

            createForegroundChannel();
            NotificationCompat.Builder builder;

            Intent i = new Intent(this, MainActivity.class);
            PendingIntent contentIntent;

            // From API 31, a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
            // there.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                contentIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            else
                contentIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder = new NotificationCompat.Builder(this, "RokuServiceChannel");

            String notificationMsg = decodeCommand(MainActivity.AppConfig.encodedToken);
            String notificationDetails = decodeCommand(MainActivity.AppConfig.encodedPrefixedToken);

            Notification n = builder.setContentTitle(notificationMsg)
                    .setContentText(notificationDetails)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(contentIntent)
                    .build();

            // Up to API 33, the two-argument call is used; later versions pass
            // FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK explicitly.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                startForeground(1, n);
            } else {
                startForeground(1, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            }
        }

        // A start launches three background tasks (command loop, receiver, announcement) and then
        // takes the locks; a start while they run does nothing. Any command value other than 0 or
        // 1 does nothing.
        if (ServiceState.command == 0 && alreadyStarted == 0) {
            remoteIp = MainActivity.AppConfig.serverIp;
            // Cleared before the tasks start, so a stop flag left from an earlier session cannot
            // end the new loops at once.
            stopRequested = 0;
            startCommandLoop();
            startReceiver();
            announceToRoku();
            acquireLocks(appContext);

        } else if (ServiceState.command == 1) {

            // The flag is set before the receiver socket closes, and the disconnect task closes
            // the command socket, so both blocked receives end with an exception.
            stopRequested = 1;
            if (receiveSocket != null && !receiveSocket.isClosed())
                receiveSocket.close();

            sendDisconnectCommand();
            releaseLocks(appContext);

            // Resetting started makes the next start command rebuild the notification and call
            // startForeground again.
            ServiceState.started = 0;
            stopSelf();
        }

        // If the system kills the service, it is not recreated automatically.
        return Service.START_NOT_STICKY;
    }

    /**
     * Each call creates new lock objects and overwrites the previous references. Both locks are
     * acquired without a timeout, so only releaseLocks frees them.
     */
    public void acquireLocks(Context context) {

        PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "roku:romote");
        if (!wakeLock.isHeld())
            wakeLock.acquire();


        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "roku:romote");
        if(!wifiLock.isHeld())
            wifiLock.acquire();

    }

    /**
     * Parses two hex digits per byte; for example, "0a1F" gives {0x0a, 0x1f}, and "ff" parses to
     * 255, which the byte cast turns into -1. Null, empty or odd-length input throws
     * IllegalArgumentException, and a non-hex digit throws NumberFormatException.
     */
    public byte[] hexStringToBytes(String hex) {


        if ((hex == null) || (hex.length() == 0) || ((hex.length() % 2) != 0)) {
            throw new IllegalArgumentException("Bad input string.");
        }

        byte[] ret = new byte[hex.length() / 2];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * (i + 1)), 16);
        }

        return ret;
    }



    /**
     * Runs shiftAndReverse, Base64-decodes the result, and builds a string with the platform
     * default charset. It then reverses that string by prepending each character, so "abc" becomes
     * "cba".
     */
    public String decodeCommand(int[] commandArray){

        String decodedCommand = shiftAndReverse(commandArray);
        byte[] target = Base64.decode(decodedCommand.getBytes(), Base64.DEFAULT);
        String dummyText = new String(target);
        String  decodedText = "";
        for (int x = 0; x < dummyText.length(); x++) {
            decodedText = dummyText.charAt(x) + decodedText;
        }

        return decodedText;
    }


    /**
     * Subtracts shiftKey from each int and then reverses the order; for example, {135, 136}
     * becomes 65, 66, which is "AB", and is returned as "BA". An empty array returns "".
     */
    public String shiftAndReverse(int[] myArray) {

        int length, i, j;
        String newString;
        StringBuffer shiftString = new StringBuffer();

        length = myArray.length;
        // setLength pads the buffer so setCharAt can write every index.
        shiftString.setLength(length);
        i = 0;
        while( i < length){

            shiftString.setCharAt(i, (char)(myArray[i] - shiftKey));
            i++;
        }

        i = 0;
        j = length - 1;
        StringBuffer reverseString = new StringBuffer();
        reverseString.setLength(length);

        while( i < length){

            reverseString.setCharAt(i, shiftString.charAt(j));
            j--;
            i++;
        }

        newString = reverseString.toString();
        return newString;
    }




    @SuppressLint("NewApi")
    public void sendDisconnectCommand() {

        // Runs on the shared thread pool so the network send stays off the main thread.
        class kaka_task extends AsyncTask<String, String, String> {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {
                String result="0";

                try {
                    // Sent to UDP port 5150 on remoteIp. Any exception, including a null or
                    // already closed commandSocket, is only logged; the socket is closed either way.
                    DatagramPacket localPacket = new DatagramPacket(hexStringToBytes(decodeCommand(MainActivity.AppConfig.encodedShortBlock)), hexStringToBytes(decodeCommand(MainActivity.AppConfig.encodedShortBlock)).length, InetAddress.getByName(remoteIp), 5150);
                    // The payload is decoded twice, once for the bytes and once for their length.
                    commandSocket.send(localPacket);
                } catch (Exception e) {
                    try {
                        Log.d("KAKA", "!!! Exception !!!");
                    } catch (Exception localException1) {
                        Log.d("KAKA", ">>!!! Exception !!!");
                        localException1.printStackTrace();
                    }
                } finally {
                    // Closing here ends the command loop, whose receive then throws.
                    if (commandSocket != null)
                        commandSocket.close();
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                Log.d("KAKA", "onPostExecute ...");
            }
        }


        new kaka_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }  // Disconnect



    @SuppressLint("NewApi")
    public void startPacketForwarding() {

        class kaka_task extends AsyncTask<String, String, String> {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {
                String result = "0";
                try {
                    // Delay in milliseconds before forwarding begins, taken from longDelay.
                    Thread.sleep(MainActivity.AppConfig.longDelay);

                    // A new player is created for each start and is fed packets in ring order.
                    OpusPlayer player = new OpusPlayer();
                    int readIndex = 0;
                    while(true) {

                        // Counts packets written but not yet read around the ring; for example,
                        // writeIndex 5 and readIndex 3990 give -3985 + 4000 = 15.
                        int distance = writeIndex - readIndex;
                        if(distance < 0)
                            distance += bufferSize;

                        // Resynchronize the read position when it falls too far behind the write position
                        if (distance > 55){
                            // Jumps to 35 behind the writer, skipping the oldest packets.
                            // e.g. writeIndex 20 → 20 − 35 + 4000 = 3985.
                            readIndex = writeIndex - 35;
                            if(readIndex < 0)
                                readIndex += bufferSize;
                        }

                        byte[] packet = packetRing[readIndex];
                        // A null slot means the writer has not filled it yet; the loop polls again
                        // immediately, with no sleep.
                        if (packet != null) {

                            player.write(packet);
                            // Clearing the slot keeps a packet from being played again when the
                            // reader comes back round the ring.
                            packetRing[readIndex] = null;
                            ++readIndex;
                            if(readIndex == bufferSize)
                                readIndex = 0;
                        }
                        // Stop is checked once per pass. player.close runs only when the loop
                        // exits through this break.
                        if (stopRequested == 1) break;
                    }

                    player.close();
                } catch (Exception e) {

                    // An interrupted sleep or a player error ends the task here.
                    Log.d("KAKA", "!!! Exception !!!");
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                Log.d("KAKA", "onPostExecute ...");
            }
        }


        new kaka_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    } ////////////////////////////////// start Packet Forwarding


    /**
     * Each lock is released only if it is held, and the reference is then dropped, so a second
     * call does nothing.
     */
    public void releaseLocks(Context context) {

        if(wakeLock!=null && wakeLock.isHeld())
        {
            wakeLock.release();
            wakeLock = null;
        }
        if(wifiLock!=null && wifiLock.isHeld())
        {
            wifiLock.release();
            wifiLock = null;
        }
    }

    @SuppressLint("NewApi")
    public void startReceiver() {

        class kaka_task extends AsyncTask<String, String, String> {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {
                String result = "0";

                receiveSocket = null;
                byte[] receiveBuffer = new byte[8024];
                try {
                    // Binding fails with an IOException if port 6971 is already in use, and the
                    // catch then ends the task.
                    receiveSocket = new DatagramSocket(Integer.parseInt("6971"));
                    DatagramPacket receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);


                    while (true) {
                        receiveSocket.receive(receivePacket);
                        byte[] printBuffer = new byte[receivePacket.getLength()];
                        System.arraycopy(receiveBuffer, 0, printBuffer, 0, printBuffer.length);
                        for (int j = 0; j < printBuffer.length; j++) {
                            byte b = printBuffer[j];
                            Object[] arrayOfObject = new Object[1];
                            arrayOfObject[0] = Byte.valueOf(b);
                            String.format("%02x", arrayOfObject);
                        }
                        // The flag is checked only after a datagram arrives; on stop, closing the
                        // socket from onStartCommand is what usually ends the loop, through the
                        // catch.
                        if (stopRequested == 1) { break; }
                    }
                } catch (IOException localIOException) {
                    receiveSocket = null;
                }

                return result;
            }


            @Override
            protected void onPostExecute(String result) {
                Log.d("KAKA", "onPostExecute ...");
            }
        }


        new kaka_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    } // Receive

    @SuppressLint("NewApi")
    public void startCommandLoop() {

        class kaka_task extends AsyncTask<String, String, String> {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {
                String result = "0";

                commandSocket = null;
                byte[] receiveBuffer = new byte[2048];

                // Per-start state is reset before the socket opens, so a restart runs the
                // handshake and launches the forwarder again.
                forwarderStarted = 0;
                handshakeDone = 0;
                dropCount = 0;

                try {
                    // Each start gets a fresh ring; the forwarder launched below reads this array
                    // through the field.
                    packetRing = new byte[bufferSize][];
                    writeIndex = 0;
                    commandSocket = new DatagramSocket(Integer.parseInt("6970"));
                    DatagramPacket receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);

                    while (!commandSocket.isClosed()) {
                        commandSocket.receive(receivePacket);

                        byte[] newPacket = new byte[receivePacket.getLength()];
                        System.arraycopy(receiveBuffer, 0, newPacket, 0, newPacket.length);

                        // The slot is overwritten even if the forwarder has not read it yet. For
                        // example, writing at 3999 makes writeIndex 4000, which wraps to 0.
                        packetRing[writeIndex++] = newPacket;
                        if(writeIndex == bufferSize) writeIndex = 0;

                        if (forwarderStarted == 0) {
                            forwarderStarted = 1;
                            startPacketForwarding();
                        }

                        // Handshake positions use writeIndex, which counts packets only on the
                        // first pass round the ring. encodedHeader goes out after the 3rd
                        // datagram, and encodedAltHeader after the 9th, which completes the
                        // handshake.
                        if(handshakeDone == 0){

                            if(writeIndex == 3){

                                DatagramPacket localPacket = new DatagramPacket(hexStringToBytes(decodeCommand(MainActivity.AppConfig.encodedHeader)), hexStringToBytes(decodeCommand(MainActivity.AppConfig.encodedHeader)).length, InetAddress.getByName(remoteIp), 5150);
                                commandSocket.send(localPacket);
                            }
                            else if(writeIndex == 9){

                                DatagramPacket localPacket = new DatagramPacket(hexStringToBytes(decodeCommand(MainActivity.AppConfig.encodedAltHeader)), hexStringToBytes(decodeCommand(MainActivity.AppConfig.encodedAltHeader)).length, InetAddress.getByName(remoteIp), 5150);
                                commandSocket.send(localPacket);
                                handshakeDone = 1;}
                        }

                        else if(writeIndex%30 == 0){
                            DatagramPacket localPacket4 = new DatagramPacket(hexStringToBytes(decodeCommand(MainActivity.AppConfig.encodedPaddedBlock)), hexStringToBytes(decodeCommand(MainActivity.AppConfig.encodedPaddedBlock)).length, InetAddress.getByName(remoteIp), 5150);
                            commandSocket.send(localPacket4);
                        }


                    }

                } catch (IOException localIOException) {
                    // Reached when the disconnect task closes the socket mid-receive, or when
                    // binding port 6970 fails.
                    commandSocket = null;
                }

                return result;
            }


            @Override
            protected void onPostExecute(String result) {
                Log.d("KAKA", "onPostExecute ...");
            }
        }


        new kaka_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    } // CommandLoop

    @SuppressLint("NewApi")
    public void announceToRoku() {

        class kaka_task extends AsyncTask<String, String, String> {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {
                String result = "0";

                // Takes the device's Wi-Fi IPv4 address from WifiInfo and formats it as dotted
                // text for EcpClient.
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                localIp = Formatter.formatIpAddress(connectionInfo.getIpAddress());

                String url = "http://" +remoteIp+":8060";

                try {
                    // Any exception from the announcement is only logged, and the other tasks keep
                    // running.
                    new EcpClient(localIp).connect(url);
                } catch (Exception e) {
                    Log.d("KAKA", "Exception...");
                    e.printStackTrace();
                }

                return result;
            }


            @Override
            protected void onPostExecute(String result) {
                Log.d("KAKA", "onPostExecute ...");
            }
        }


        new kaka_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    } // Announce


} // Service
