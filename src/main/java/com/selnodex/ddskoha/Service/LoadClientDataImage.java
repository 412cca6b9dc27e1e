/*
 * A started service that makes sure each client in Common.CLIENTS has its logo saved in the local
 * SQLite Client table, fetching the missing ones from Firebase Storage. onCreate sets up Firebase
 * and the database handler, and each onStartCommand then starts a worker thread. The worker checks
 * every client, starts an asynchronous download for each one without a row, and spins until the
 * shared atomic counter reaches the client count. Download callbacks save the bytes through the
 * same handler and bump that counter, which lets the worker call stopSelf.
 */
package com.selnodex.ddskoha.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.selnodex.ddskoha.Classes.DataBase.ClientData;
import com.selnodex.ddskoha.Classes.DataBase.DatabaseHandler;
import com.selnodex.ddskoha.Classes.Models.Client;
import com.selnodex.ddskoha.Classes.Utils.Toast;
import com.selnodex.ddskoha.Classes.Values.Common;
import com.selnodex.ddskoha.Classes.Values.StaticMethod;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.concurrent.atomic.AtomicInteger;

public class LoadClientDataImage extends Service {

    Context context;

    StaticMethod staticMethod;

    FirebaseStorage storage;
    FirebaseDatabase database;
    DatabaseReference myRef;
    DatabaseHandler db;
    private StorageReference imageReference;

    /**
     * Counts each client once, when its row already exists, its download succeeds or fails, or
     * storage is null, or its check throws; the worker waits until it equals
     * Common.CLIENTS.size(). Counted from both the worker and the main thread, hence atomic.
     */
    final AtomicInteger totalDataProcessed = new AtomicInteger();

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();

        // The default Firebase app is initialized first because the getInstance calls below rely
        // on it.
        FirebaseApp.initializeApp(this);
        database = FirebaseDatabase.getInstance();
        myRef = database.getReference();
        storage = FirebaseStorage.getInstance();
        // This is the bucket root, and each download builds its child path from it.
        imageReference = FirebaseStorage.getInstance().getReference();
        db = new DatabaseHandler(getApplicationContext());

        StaticMethod.getDataBase();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The work runs off the main thread, and startId is passed along so that stopSelf can
        // match this request.
        new Thread(new ServiceThread(startId)).start();

        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onDestroy() {

    }

    final class ServiceThread implements Runnable {

        int service_id;

        ServiceThread(int service_id){
            this.service_id = service_id;
        }

        @Override
        public void run() {
            synchronized (this){
                // Each client is counted right away when its row exists or the check throws.
                // Otherwise it is counted later by a download callback or by the null-storage
                // branch.
                for(Client client : Common.CLIENTS){
                    try {
                        if(!ExistClientData(client.getClient_id(), client.getLogo_name())){
                            downloadClientDataInMemory(imageReference,client.getClient_id(), client.getLogo_name());
                        }else{
                            totalDataProcessed.incrementAndGet();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        totalDataProcessed.incrementAndGet();
                    }
                }
                // Wait until every client has been handled before stopping the service
                while (totalDataProcessed.get() < Common.CLIENTS.size()){

                }
                // stopSelf(int) stops the service only if service_id is the most recent start id.
                stopSelf(service_id);
            }
        }
    }

    /**
     * Returns true when a row matches both the ID and the LogoName. Both values have '-' and ','
     * removed first, so "ab-c,1" is looked up as "abc1".
     */
    public boolean ExistClientData(String client_id,String logo_name){
        // The worker thread checks here while the main thread saves downloads through the same
        // handler, and each closes it: one at a time, on the handler, as SaveClientData.
        synchronized (db) {
            SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
            // Select Query
            String query = String.format("SELECT * FROM %s WHERE [%s].%s = ? and [%s].%s = ?",
                    "Client",
                    "Client",
                    "ID",
                    "Client",
                    "LogoName");

            Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{
                    client_id.replace("-", "").replace(",", ""),
                    logo_name.replace("-", "").replace(",", "")});

            // On a miss the handler is closed before returning, and on a hit it stays open.
            if(cursor.getCount() == 0 ){
                cursor.close();
                db.close();
                return false;
            }else {
                cursor.close();
                return true;
            }
        }
    }

    private void downloadClientDataInMemory(StorageReference storage, final String fixForUni, final String logo_name) {

        if(storage != null){

            // The object path is "<client id>/<logo name>.png".
            StorageReference imageReference = storage.child(fixForUni + "/" + logo_name + ".png");

            // getBytes takes a maximum size of 1 MiB, and a larger file fails the task and reaches
            // the failure listener. By default the listeners run on the main thread.
            imageReference
                    .getBytes(1024 * 1024)
                    .addOnSuccessListener(new OnSuccessListener<byte[]>() {
                        @Override
                        public void onSuccess(byte[] logo) {
                            // Delete runs with the client ID before the new row is saved.
                            ClientData.Delete(fixForUni);

                            ClientData data = new ClientData();
                            data.setID(fixForUni);
                            data.setLogoName(logo_name);
                            data.setLogo(logo);

                            db.SaveClientData(data);

                            // The count rises only after the save, so the worker cannot stop the
                            // service before the row is written.
                            totalDataProcessed.incrementAndGet();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The message shows the ID from its fourth character on; a shorter ID
                            // adds nothing.
                            Toast.makeText(context, e.getMessage()+fixForUni.substring(Math.min(3, fixForUni.length())), Toast.LENGTH_SHORT, 3).show();
                            totalDataProcessed.incrementAndGet();
                        }
                    });
        }else{
            // With no storage there is nothing to fetch, so the client still counts and the
            // worker's wait can end.
            totalDataProcessed.incrementAndGet();
        }

    }

}
