// Stand-in for androidx.fragment.app.FragmentActivity (androidx.fragment, an AAR that needs
// androidx.lifecycle): the code uses it only as an activity type.
package androidx.fragment.app;

import androidx.activity.ComponentActivity;

public class FragmentActivity extends ComponentActivity {
}
