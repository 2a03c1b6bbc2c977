/*
 * Fragment with a public no-argument constructor; onDetach only forwards to the superclass.
 */
package app.ui3;

import androidx.fragment.app.Fragment;

public class AdapterHost extends Fragment
{
	//Public Default initialiser
	public AdapterHost() {super();}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
