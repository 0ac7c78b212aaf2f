// Stand-in for androidx.credentials.ClearCredentialStateRequest (androidx.credentials AAR, see CredentialManager).
package androidx.credentials;

public class ClearCredentialStateRequest {
}
