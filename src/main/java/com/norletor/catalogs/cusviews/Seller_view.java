/*
 * Builds a compound row that shows a seller's name, mobile number and WhatsApp text beside fixed
 * icons, filled once from the Seller given at construction. Only the (Context, Seller) constructor
 * inflates the layout; the other two constructors leave the view empty. onClick, onDraw and
 * onWindowFocusChanged add nothing beyond the superclass behaviour.
 */
package com.norletor.catalogs.cusviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletor.catalogs.R;
import com.norletor.catalogs.structure.Seller;

public class Seller_view extends LinearLayout implements View.OnClickListener {

	
	Seller seller;
	public Seller_view(Context context) {
		super(context);

	}
	

	public Seller_view(Context context,Seller s) {
		super(context);
		this.seller=s;
		init();

	}

	public Seller_view(Context context, AttributeSet attrs)
	{
			super(context, attrs);

			// The attributes are read through main_offer_view's styleable and recycled without
			// taking any value from them.
			TypedArray a = getContext().obtainStyledAttributes(
							attrs,
							R.styleable.main_offer_view,
							0, 0
			);

			a.recycle();
	}
	private void init() {
		// Turns drawing back on for this LinearLayout, so that onDraw is called.
		setWillNotDraw(false);
		inflate(getContext(), R.layout.seller_view, this);
		TextView name = findViewById(R.id.txt_seller_name);
		// seller must already be set and non-null here, which only the (Context, Seller)
		// constructor guarantees.
		name.setText(seller.name);
		TextView txt_mob = findViewById(R.id.txt_seller_mob);
		txt_mob.setText(seller.mobile);
		TextView txt_whatsapp = findViewById(R.id.txt_seller_whats);
		txt_whatsapp.setText(seller.whats);
		ImageView who = findViewById(R.id.img_seller_who);
		who.setBackgroundResource(R.drawable.who);
		ImageView mob = findViewById(R.id.img_seller_mob);
		mob.setBackgroundResource(R.drawable.phone);
		ImageView whatsapp = findViewById(R.id.img_seller_whats);
		whatsapp.setBackgroundResource(R.drawable.whatsapp);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}
}
