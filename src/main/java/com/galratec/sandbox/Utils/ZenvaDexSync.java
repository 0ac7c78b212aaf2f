/*
 * Moves save data between a local FileEntry, a RemoteFile and a ByteSink payload, passing bytes
 * through an XOR with getKey() in both directions. startUpload asks the remote side to write into
 * this object, guarded by inFlight so one request is pending at a time; writeBytes then feeds the
 * decoded remote bytes to the payload and, if requestSave was called meanwhile, writes the encoded
 * payload back. writeText instead clears the state and schedules a retry. withPayload must be
 * called before any load, and saveLocal writes only after loadLocal has run.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;

import java.util.concurrent.atomic.AtomicBoolean;

import app.sdk.FileEntry;
import app.sdk.RemoteFile;

public class ZenvaDexSync  implements app.sdk.ByteSink {
    ByteSink payload;
    RemoteFile listener;
    AtomicBoolean inFlight = new AtomicBoolean();
    AtomicBoolean saveRequested = new AtomicBoolean();
    FileEntry localStorage;
    boolean remoteReady = false;
    boolean localLoaded = false;
    protected int retryCount = 0;
    protected int baseDelay = 10;


    public ZenvaDexSync(FileEntry localStorage, RemoteFile listener){
        this.localStorage = localStorage;
        this.listener = listener;
    }
    /**
     * The key repeats through i modulo its length, and applying the same key twice restores the
     * input.
     */
    private byte[] xorWithKey(byte[] input, byte[] key) {
        byte[] output = new byte[input.length];

        for (int i = 0; i < input.length; i++) {
            output[i] = (byte) (input[i] ^ key[i % key.length]);
        }

        return output;
    }

    @Override
    public void writeText(String text) {
        remoteReady = false;
        inFlight.set(false);
        // The delay is retryCount squared times baseDelay seconds: 10, 40, then 90 for the first
        // three calls.
        retryCount ++;

        ZenvaDexSync sync = this;

        // retry with a quadratically growing delay
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                    listener.writeTo(sync);
            }
        }, (float) Math.pow(retryCount, 2) * baseDelay);


    }

    @Override
    public void writeBytes(byte[] bytes) {
        Gdx.app.log("#CLOUD", String.format(" "));
        // Remote bytes reach the payload tagged 1, while loadLocal tags local bytes 0.
        payload.write(xorWithKey(bytes, getKey()), (short)1);
        remoteReady = true;
        inFlight.set(false);
        // A save requested while the read was pending is sent once the remote data has arrived.
        if (saveRequested.get()){
            saveRequested.set(false);
            listener.write(encodePayload());

         }
    }

    /* returns the key used for xor encoding of the save data
     (placeholder value) */
    protected byte[] getKey() {
        return new byte[]{0, 0, 0, 0, 0, 0};
    }

    public boolean hasLocalSave(){
        return localStorage.exists();
    }

    public void requestSave(){
        saveRequested.set(true);
        startUpload();
    }

    public void startUpload(){
        if (inFlight.compareAndSet(false, true)) {
            listener.writeTo(this);
        }
    }

    public void loadLocal() {
        payload.write(xorWithKey(localStorage.load(), getKey()), (short)0);
        localLoaded = true;
    }

    public void upload() {
        // The local copy is written first; the remote write happens only after remote data has
        // been received.
        saveLocal();
        if (remoteReady){
            listener.write(encodePayload());

        }


    }
    public void saveLocal(){
        if (localLoaded){
            localStorage.write(encodePayload());
        }
    }

    public ZenvaDexSync withPayload(ByteSink payload) {
        this.payload = payload;
        return this;
    }

    protected byte[] encodePayload(){
        // getBytes() uses the platform's default charset.
        return xorWithKey(payload.toString().getBytes(), getKey());
    }
}
