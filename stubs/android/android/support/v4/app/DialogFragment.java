// Stand-in for the support library's DialogFragment: the platform DialogFragment under the support
// name, whose setArguments/setCancelable/show/getActivity/getArguments/onCreateDialog serve the app.
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
}
