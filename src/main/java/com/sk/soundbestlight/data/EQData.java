/*
 * Carries one equalizer setting and lets Android pass it between components as a Parcelable. The
 * setting is an id, title, date, an apply flag, per-channel band levels, and per-channel graph and
 * dB-graph arrays. writeToParcel and CREATOR.createFromParcel must handle the fields in exactly
 * the same order, and the reader expects fixed array sizes.
 */
package com.sk.soundbestlight.data;

import android.os.Parcel;
import android.os.Parcelable;

public class EQData implements Parcelable {

	private int id;
	private String title;
	private String date;
	private boolean isApply;
	private int[] left;
	private int[] right;
	private int[] leftGraph;
	private int[] rightGraph;
	private int[] leftDbGraph;
	private int[] rightDbGraph;
	
	public EQData() {
	}
	
	/**
	 * Stores the given arrays by reference, so later changes the caller makes to them show up in
	 * this object.
	 */
	public EQData(int id, String title, String date, boolean isApply, int[] left, int[] right, int[] leftGraph, int[] rightGraph, int[] leftdbGrp, int[] rightdbGrp) {
		this.id = id;
		this.title = title;
		this.date = date;
		this.isApply = isApply;
		this.left = left;
		this.right = right;
		this.leftGraph = leftGraph;
		this.rightGraph = rightGraph;
		this.leftDbGraph = leftdbGrp;
		this.rightDbGraph = rightdbGrp;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public boolean isApply() {
		return isApply;
	}
	
	public void setApply(boolean isApply) {
		this.isApply = isApply;
	}
	
	public int[] getLeft() {
		return left;
	}
	
	public void setLeft(int[] left) {
		this.left = left;
	}
	
	public int[] getRight() {
		return right;
	}
	
	public void setRight(int[] right) {
		this.right = right;
	}
	
	public int[] getLeftGraph() {
		return leftGraph;
	}
	
	public void setLeftGraph(int[] leftGraph) {
		this.leftGraph = leftGraph;
	}
	
	public int[] getRightGraph() {
		return rightGraph;
	}
	
	public void setRightGraph(int[] rightGraph) {
		this.rightGraph = rightGraph;
	}
	
	public int[] getLeftDbGraph() {
		return leftDbGraph;
	}
	
	public void setLeftDbGraph(int[] leftDbGraph) {
		this.leftDbGraph = leftDbGraph;
	}
	
	public int[] getRightDbGraph() {
		return rightDbGraph;
	}
	
	public void setRightDbGraph(int[] rightDbGraph) {
		this.rightDbGraph = rightDbGraph;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(date);
		// The apply flag is written as a one-element boolean array, which matches the one-element
		// read in createFromParcel.
		dest.writeBooleanArray(new boolean[] {isApply});
		dest.writeIntArray(left);
		dest.writeIntArray(right);
		dest.writeIntArray(leftGraph);
		dest.writeIntArray(rightGraph);
		dest.writeIntArray(leftDbGraph);
		dest.writeIntArray(rightDbGraph);
	}

	public static final Parcelable.Creator<EQData> CREATOR = new Parcelable.Creator<EQData>() {
		@Override
		public EQData createFromParcel(Parcel in) {
			// Reads fields in the order writeToParcel wrote them. Reordering either side would
			// shift every later value.
			EQData eqData = new EQData();
			eqData.setId(in.readInt());
			eqData.setTitle(in.readString());
			eqData.setDate(in.readString());
			boolean[] isApply = new boolean[1];
			in.readBooleanArray(isApply);
			eqData.setApply(isApply[0]);
			// Parcel.readIntArray needs the buffer length to equal the written length. So when an
			// object is written, left and right must hold exactly 5 values and the four graph
			// arrays exactly 6, or reading fails.
			int[] leftArray = new int[5];
			in.readIntArray(leftArray);
			eqData.setLeft(leftArray);
			int[] rightArray = new int[5];
			in.readIntArray(rightArray);
			eqData.setRight(rightArray);
			int[] leftGraphArray = new int[6];
			in.readIntArray(leftGraphArray);
			eqData.setLeftGraph(leftGraphArray);
			int[] rightGraphArray = new int[6];
			in.readIntArray(rightGraphArray);
			eqData.setRightGraph(rightGraphArray);
			int[] leftDbGraphArray = new int[6];
			in.readIntArray(leftDbGraphArray);
			eqData.setLeftDbGraph(leftDbGraphArray);
			int[] rightDbGraphArray = new int[6];
			in.readIntArray(rightDbGraphArray);
			eqData.setRightDbGraph(rightDbGraphArray);
			return eqData;
		}

		@Override
		public EQData[] newArray(int size) {
			return new EQData[size];
		}
	};
}
