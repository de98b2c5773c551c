/*
 * Shows the saved equalizer presets one at a time in a ViewFlipper, with one page per preset
 * loaded from SoundBestDatabase. onCreate wires the views first. initValue then reads the starting
 * index from the intent, builds a page for each preset and selects the page at that index. It uses
 * the High view classes when SBPConst.ISLARGE is set. setDataValue then fills the header for that
 * preset. The prev and next controls keep eqIndex and the flipper's shown child in step. From here
 * the user can open the preview screen for the current preset, delete it after a confirmation, or
 * leave.
 */
package com.sk.soundbestlight.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.constant.SBPConst;
import com.sk.soundbestlight.data.EQData;
import com.sk.soundbestlight.db.SoundBestDatabase;
import com.sk.soundbestlight.util.SBUtil;
import com.sk.soundbestlight.view.ResultEqualizerHighView;
import com.sk.soundbestlight.view.ResultEqualizerView;
import com.sk.soundbestlight.view.ResultGraphHighView;
import com.sk.soundbestlight.view.ResultGraphView;

import java.util.ArrayList;

public class SoundEQDetailActivity extends Activity implements OnClickListener {

	private ImageButton btnInfo, btnClose;
	private TextView text_eq_title, text_eq_prev_title, text_eq_next_title;
	private LinearLayout btn_eq_prev, btn_eq_next;
	private ViewFlipper flipper;
	private Button btn_tmp, btn_preview, btn_del;

	private TextView text_eq_detail;
	private FrameLayout view_eq_graph, view_eq_setting;
	private ImageView btn_eq_graph, btn_eq_setting;

	private ArrayList<EQData> arrayEQ;
	private EQData dataEQ;

	/**
	 * Position of the shown preset in arrayEQ, which is also the flipper's child index because
	 * pages are added in list order.
	 */
	int eqIndex = 0;

	/**
	 * String ids for the shared detail label: slot 0 while a page shows its graph, slot 1 while it
	 * shows the equalizer settings.
	 */
	private int[] res_text_detail = { R.string.text_test_graph,
			R.string.text_test_setting };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_eq_detail);

		// Order matters: initValue needs btn_del and flipper from initView, and setDataValue reads
		// arrayEQ and the flipper's current page built by initValue.
		initView();
		initValue();
		setDataValue();

	}

	private void initView() {
		btnInfo = (ImageButton) findViewById(R.id.btn_popup_info);
		btnClose = (ImageButton) findViewById(R.id.btn_popup_close);
		btnInfo.setOnClickListener(this);
		btnClose.setOnClickListener(this);

		text_eq_title = (TextView) findViewById(R.id.text_eq_title);
		text_eq_prev_title = (TextView) findViewById(R.id.text_eq_prev);
		text_eq_next_title = (TextView) findViewById(R.id.text_eq_next);

		btn_eq_prev = (LinearLayout) findViewById(R.id.view_eq_prev);
		btn_eq_next = (LinearLayout) findViewById(R.id.view_eq_next);
		btn_eq_prev.setOnClickListener(this);
		btn_eq_next.setOnClickListener(this);

		text_eq_detail = (TextView) findViewById(R.id.text_detail);

		btn_tmp = (Button) findViewById(R.id.btn_eq_detail_1);
		btn_del = (Button) findViewById(R.id.btn_eq_detail_del);
		btn_preview = (Button) findViewById(R.id.btn_eq_detail_preview);

		flipper = (ViewFlipper) findViewById(R.id.flipper);

		btn_tmp.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		btn_preview.setOnClickListener(this);
	}

	/**
	 * Inflates one page for preset dt at position index and appends it to the flipper, so callers
	 * must add pages in list order for child positions to match arrayEQ. The page opens on its
	 * graph, and two image buttons swap it with the six-band equalizer view.
	 */
	private void setFlipperView(int index, EQData dt) {
		View v = getLayoutInflater().inflate(R.layout.item_flipper_eq, null,
				false);
		final FrameLayout layout_graph = (FrameLayout) v
				.findViewById(R.id.view_graph);
		final FrameLayout layout_eq = (FrameLayout) v
				.findViewById(R.id.view_setting);
		final ResultGraphView view_graph = (ResultGraphView) v
				.findViewById(R.id.GRAPH);
		final ResultEqualizerView view_eq = (ResultEqualizerView) v
				.findViewById(R.id.EQUALIZER);
		ImageView btn_graph = (ImageView) v
				.findViewById(R.id.btn_change_view_setting);
		ImageView btn_eq = (ImageView) v
				.findViewById(R.id.btn_change_view_graph);

		String prevTitle, nextTitle;
		prevTitle = "None";
		nextTitle = "None";

		// Neighbour titles fall back to "None" at the ends; with three presets, index 0 gives prev
		// "None" and next the title at 1, while index 2 gives next "None".
		if (index - 1 >= 0)
			prevTitle = arrayEQ.get(index - 1).getTitle();
		if (index + 1 <= arrayEQ.size() - 1)
			nextTitle = arrayEQ.get(index + 1).getTitle();

		// These header labels belong to the activity, not the page, so each page built overwrites
		// them; setDataValue sets the final values once all pages exist.
		text_eq_title.setText(dt.getTitle());
		text_eq_prev_title.setText(prevTitle);
		text_eq_next_title.setText(nextTitle);

		view_graph.setPoints(dt.getLeftGraph(), dt.getRightGraph());
		view_graph.invalidate();
		// convertEQGrp fills these two six-slot arrays from the preset's left and right dB graphs;
		// the click handlers below reuse the same arrays.
		int[] tLeft = new int[6];
		int[] tRight = new int[6];
		SBUtil.convertEQGrp(dt.getLeftDbGraph(), dt.getRightDbGraph(), tLeft,
				tRight, true);

		view_eq.setEQ(tLeft, tRight);

		// text_eq_detail is shared by all pages, so switching views on any page rewrites this one
		// label.
		text_eq_detail.setText(getString(res_text_detail[0]));

		btn_graph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_graph.setVisibility(View.INVISIBLE);
				layout_eq.setVisibility(View.VISIBLE);

				text_eq_detail.setText(getString(res_text_detail[1]));
				// The equalizer view is given the stored arrays again each time it is brought
				// forward.
				view_eq.setEQ(tLeft, tRight);
			}
		});

		btn_eq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_graph.setVisibility(View.VISIBLE);
				layout_eq.setVisibility(View.INVISIBLE);

				text_eq_detail.setText(getString(res_text_detail[0]));
				view_graph.setPoints(dt.getLeftGraph(), dt.getRightGraph());
				view_graph.invalidate();
			}
		});

		flipper.addView(v);
	}

	/**
	 * Same construction as setFlipperView, but with the High graph and equalizer view classes.
	 */
	private void setHighFlipperView(int index, EQData dt) {
		View v = getLayoutInflater().inflate(R.layout.item_flipper_eq, null,
				false);
		final FrameLayout layout_graph = (FrameLayout) v
				.findViewById(R.id.view_graph);
		final FrameLayout layout_eq = (FrameLayout) v
				.findViewById(R.id.view_setting);
		final ResultGraphHighView view_graph = (ResultGraphHighView) v
				.findViewById(R.id.GRAPH);
		final ResultEqualizerHighView view_eq = (ResultEqualizerHighView) v
				.findViewById(R.id.EQUALIZER);
		ImageView btn_graph = (ImageView) v
				.findViewById(R.id.btn_change_view_setting);
		ImageView btn_eq = (ImageView) v
				.findViewById(R.id.btn_change_view_graph);

		String prevTitle, nextTitle;
		prevTitle = "None";
		nextTitle = "None";

		if (index - 1 >= 0)
			prevTitle = arrayEQ.get(index - 1).getTitle();
		if (index + 1 <= arrayEQ.size() - 1)
			nextTitle = arrayEQ.get(index + 1).getTitle();

		text_eq_title.setText(dt.getTitle());
		text_eq_prev_title.setText(prevTitle);
		text_eq_next_title.setText(nextTitle);

		view_graph.setPoints(dt.getLeftGraph(), dt.getRightGraph());
		view_graph.invalidate();
		int[] tLeft = new int[6];
		int[] tRight = new int[6];
		SBUtil.convertEQGrp(dt.getLeftDbGraph(), dt.getRightDbGraph(), tLeft,
				tRight, true);

		view_eq.setEQ(tLeft, tRight);

		text_eq_detail.setText(getString(res_text_detail[0]));

		btn_graph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_graph.setVisibility(View.INVISIBLE);
				layout_eq.setVisibility(View.VISIBLE);

				text_eq_detail.setText(getString(res_text_detail[1]));
				view_eq.setEQ(tLeft, tRight);
			}
		});

		btn_eq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_graph.setVisibility(View.VISIBLE);
				layout_eq.setVisibility(View.INVISIBLE);

				text_eq_detail.setText(getString(res_text_detail[0]));
				view_graph.setPoints(dt.getLeftGraph(), dt.getRightGraph());
				view_graph.invalidate();
			}
		});

		flipper.addView(v);
	}

	/**
	 * Reads the starting index (0 when the intent carries none), loads the presets and builds
	 * every page before selecting the shown one.
	 */
	private void initValue() {
		eqIndex = getIntent().getIntExtra(SBPConst.KEY_EQINDEX, 0);

		SoundBestDatabase db = new SoundBestDatabase(this);
		arrayEQ = db.getEQList();
		db.close();

		// With at most one preset, delete is hidden, so the last preset cannot be removed from
		// this screen.
		if (arrayEQ.size() <= 1)
			btn_del.setVisibility(View.INVISIBLE);

		if (!SBPConst.ISLARGE)
			for (int i = 0; i < arrayEQ.size(); i++) {
				setFlipperView(i, arrayEQ.get(i));
			}
		else
			for (int i = 0; i < arrayEQ.size(); i++) {
				setHighFlipperView(i, arrayEQ.get(i));
			}

		// eqIndex must be a valid position, since setDataValue next calls arrayEQ.get(eqIndex)
		// without a range check.
		flipper.setDisplayedChild(eqIndex);
	}

	/**
	 * Syncs dataEQ and the header labels with eqIndex; it runs at start and after every prev/next
	 * move, so dataEQ is always the preset that delete removes.
	 */
	private void setDataValue() {
		dataEQ = arrayEQ.get(eqIndex);
		String prevTitle, nextTitle;
		prevTitle = "None";
		nextTitle = "None";

		if (eqIndex - 1 >= 0)
			prevTitle = arrayEQ.get(eqIndex - 1).getTitle();
		if (eqIndex + 1 <= arrayEQ.size() - 1)
			nextTitle = arrayEQ.get(eqIndex + 1).getTitle();

		text_eq_title.setText(dataEQ.getTitle());
		text_eq_prev_title.setText(prevTitle);
		text_eq_next_title.setText(nextTitle);

		// The label names the view the shown page has open, graph or setting.
		boolean setting = flipper.getCurrentView().findViewById(R.id.view_setting).getVisibility() == View.VISIBLE;
		text_eq_detail.setText(getString(res_text_detail[setting ? 1 : 0]));

	}

	public void onClick(View v) {
		if (v == btn_eq_prev) {
			// Moves are ignored at either end instead of letting the flipper wrap around, which
			// keeps eqIndex equal to the shown child.
			if (eqIndex - 1 >= 0) {
				eqIndex--;
				flipper.showPrevious();
				setDataValue();
			}
		} else if (v == btn_eq_next) {
			if (eqIndex + 1 <= arrayEQ.size() - 1) {
				eqIndex++;
				flipper.showNext();
				setDataValue();
			}
		} else if (v == btnInfo) {
			Intent i = new Intent(this, SoundInfoActivity.class);
			startActivity(i);
		} else if (v == btnClose) {
			super.onBackPressed();
		} else if (v == btn_tmp) {
			super.onBackPressed();
		} else if (v == btn_del) {
			AlertDialog.Builder delDialog = new AlertDialog.Builder(this);
			delDialog.setMessage(getString(R.string.confirm_delete));
			delDialog.setPositiveButton(getString(R.string.confirm_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SoundBestDatabase db = new SoundBestDatabase(
									SoundEQDetailActivity.this);
							// Removes the preset shown when delete was confirmed; the list is only
							// re-read when a detail screen is opened again.
							db.deleteEQ(dataEQ);
							db.close();
							dialog.dismiss();
							finish();
						}
					});
			delDialog.setNegativeButton(getString(R.string.confirm_no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		} else if (v == btn_preview) {
			// The preview screen starts from the same index and, when left, starts a new detail
			// screen at its own index, so this one finishes instead of waiting for a result.
			Intent i = new Intent(this, SoundEQPreviewActivity.class);
			i.putExtra(SBPConst.KEY_EQINDEX, eqIndex);
			startActivityForResult(i, 0);
			finish();
		}
	}
}
