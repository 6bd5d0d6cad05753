package app.callbacks;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

import authuser.SignedInUser;

public final class AuthStateListener implements FirebaseAuth.a_2 {

  public final BaseActivity owner;

  public AuthStateListener(final BaseActivity owner) {
    this.owner = owner;
  }

  @Override
  public final void a(final FirebaseAuth auth) {

    BaseActivity owner = this.owner;

    SignedInUser user = auth.f;
    // A signed-in user marks auth as set up and opens the database before the owner's post-setup
    // step.
    if (user != null) {
      BaseActivity.authSetup = true;
      BaseActivity.initDatabase();
      owner.onPostSetup();
      Log.d("FIREBASE_AUTH", "onAuthStateChanged:signed_in:" + user.getUid());
    } else {
      try {
        // An anonymous sign-in is started only if no user is current; any failure is just printed,
        // leaving the user signed out.
        if (FirebaseAuth.getInstance().f == null) {
          owner.auth.c().addOnCompleteListener(owner, new RegistrarAdapter(0));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      Log.d("FIREBASE_AUTH", "onAuthStateChanged:signed_out");
    }
  }
}
