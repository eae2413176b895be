// Stands in for the AbSlidingPlayView page-tap listener: working replacement.
package com.javis.ab.view;

public interface AbOnItemClickListener {
	public void onClick(int position);
}
