package app.ui.presetorder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ids.LayoutRes;

import app.workspace.WorkspaceFragment;

/**
 * Screen that shows the preset order layout; it adds no behavior beyond the workspace base apart
 * from setting E in w1 and y1.
 */
public class PresetOrderFragment extends WorkspaceFragment {

	@Override
	public void w1() {
		E = true;
	}

	@Override
	public void y1() {
		E = true;
	}

	@Override
	public void B1() {
		super.B1();
	}

	@Override
	public void C1() {
		super.C1();
	}

	@Override
	public void E1() {
		super.E1();
	}

	@Override
	public void F1() {
		super.F1();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void u1(Bundle savedInstanceState) {
		super.u1(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container, since the fragment host adds the returned
		// view itself.
		return inflater.inflate(LayoutRes.presetorder_view_ctrl, container, false);
	}

	@Override
	public void x1() {
		super.x1();
	}
}
