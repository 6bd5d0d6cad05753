// Stand-in for Firebase Auth's internal phone sign-in response.
package com.google.android.gms.internal.firebase_auth_api;

public class r_2 implements ef {
    public String l;
    public String m;
    public long n;
    public String o;
    public String p;
    public String q;
}
