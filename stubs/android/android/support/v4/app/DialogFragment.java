// Stand-in for the support library's DialogFragment under its plain name: the same class as the
// renamed a.b.g.a.d, so the platform DialogFragment's setCancelable/show/getActivity/getArguments/
// onCreateDialog serve both forms.
package android.support.v4.app;

public class DialogFragment extends a.b.g.a.d {
}
