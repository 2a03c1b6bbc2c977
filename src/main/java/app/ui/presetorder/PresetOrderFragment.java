/*
 * Builds the preset order screen by inflating LayoutRes.presetorder_view_ctrl in onCreateView.
 * Every other override here only delegates to WorkspaceFragment, so removing those overrides would
 * not change behaviour.
 */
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
 * from calling super in onDestroy and onDetach.
 */
public class PresetOrderFragment extends WorkspaceFragment {

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false for attachToRoot is required because the fragment framework adds the
		// returned view to the container itself. Passing true would give the view a parent twice.
		// The base onCreateView is never called here.
		return inflater.inflate(LayoutRes.presetorder_view_ctrl, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
