package com.galratec.sandbox.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.galratec.sandbox.utils.Logger2;

import repository.FirebaseRepository;

/**
 * Servicio que se activa cuando es renovado el token de registro, de forma que posibilita su envio al servidor.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

  /**
   * Firebase calls this on each registration token renewal, so every new token is forwarded.
   */
  @Override public void onTokenRefresh() {
    // Obtener el nuevo Id_Token
    String token = FirebaseInstanceId.getInstance().getToken();

    Logger2.debug("MyFirebaseIIDService", "Refreshed token: " + token);

    sendTokenToServer(token);
  }

  private void sendTokenToServer(String token) {
    // Application context is passed because the shared client may outlive this service.
    FirebaseRepository.getInstance(getApplicationContext()).updateRegistrationToken(token);
  }
}
