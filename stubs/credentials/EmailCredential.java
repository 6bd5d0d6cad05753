// Stand-in for Firebase Auth's phone credential (the verification and the number it was made for).
package credentials;

public final class EmailCredential {
    public EmailCredential(String verificationId, String smsCode, boolean autoCreate, String phoneNumber,
            boolean hasTemporaryProof, String temporaryProof, String sessionInfo) {
    }
}
