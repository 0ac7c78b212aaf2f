/*
 * Keeps one shared FirebaseRepository. getInstance builds it lazily from the application context
 * held by Unity's ClientProperties. init releases any existing repository before getting a fresh
 * one for the given context.
 */
package app.attrs;

import android.content.Context;

import com.unity3d.services.core.properties.ClientProperties;

import repository.FirebaseRepository;

abstract public class AdsHolder {



    private static FirebaseRepository instance;
    public static FirebaseRepository getInstance(){
        if (instance==null){
            Context context = ClientProperties.getApplicationContext();
            init(context);
        }
        return instance;

    }
    public static void init(Context context){
        FirebaseRepository.release();
        instance = FirebaseRepository.getInstance(context);
    }
}
