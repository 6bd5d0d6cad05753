// Stand-in for Firebase Auth's phone credential (the verification and the number it was made for).
package credentials;

public final class EmailCredential {
    public final String verificationId, smsCode, phoneNumber, temporaryProof, sessionInfo;
    public final boolean autoCreate, hasTemporaryProof;

    public EmailCredential(String verificationId, String smsCode, boolean autoCreate, String phoneNumber,
            boolean hasTemporaryProof, String temporaryProof, String sessionInfo) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
        this.autoCreate = autoCreate;
        this.phoneNumber = phoneNumber;
        this.hasTemporaryProof = hasTemporaryProof;
        this.temporaryProof = temporaryProof;
        this.sessionInfo = sessionInfo;
    }
}
