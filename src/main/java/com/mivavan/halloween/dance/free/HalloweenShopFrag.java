/*
 * Shop screen fragment with three life-pack buttons, two hint-pack buttons and a close button,
 * each reporting its click through abstract callbacks that the host supplies. Hint ownership can
 * be set before or after the view exists: hideHint1 and hideHint2 store it in flags that
 * onCreateView reads, and they update the buttons directly once those are inflated.
 */
package com.mivavan.halloween.dance.free;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;

public abstract class HalloweenShopFrag extends SherlockFragment
{
	private Button m_BuyLives1;
	private Button m_BuyLives2;
	/**
	 * Null until onCreateView runs, which is why the hide methods check for null.
	 */
	private Button m_BuyHint1 = null;
	private Button m_BuyHint2 = null;
	private Button m_BuyLives3;
	private Button m_Close;
	/**
	 * True until a hide method runs; read in onCreateView to build the hint buttons.
	 */
	private boolean m_Hint1Enabled = true;
	private boolean m_Hint2Enabled = true;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Create, or inflate the existing, layout
		View v = inflater.inflate(R.layout.halloween_shop, container,
				false);

		// The life-pack buttons are always enabled, whatever has been bought.
		m_BuyLives1 = (Button) v.findViewById(R.id.btnBuyLives1);
		m_BuyLives1.setEnabled(true);
		m_BuyLives1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBuyButtonClick(R.id.btnBuyLives1);
			}
		});

		m_BuyLives2 = (Button) v.findViewById(R.id.btnBuyLives2);
		m_BuyLives2.setEnabled(true);
		m_BuyLives2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBuyButtonClick(R.id.btnBuyLives2);
			}
		});

		m_BuyLives3 = (Button) v.findViewById(R.id.btnBuyLives3);
		m_BuyLives3.setEnabled(true);
		m_BuyLives3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBuyButtonClick(R.id.btnBuyLives3);
			}
		});

		m_BuyHint1 = (Button) v.findViewById(R.id.btnBuyHint1);
		// Reading the flag makes a hint marked owned before inflation appear as a disabled "Owned"
		// button.
		m_BuyHint1.setEnabled(m_Hint1Enabled);
		
		if (!m_Hint1Enabled)
			m_BuyHint1.setText("Owned");
		m_BuyHint1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBuyButtonClick(R.id.btnBuyHint1);
			}
		});

		m_BuyHint2 = (Button) v.findViewById(R.id.btnBuyHint2);
		m_BuyHint2.setEnabled(m_Hint2Enabled);
		if (!m_Hint2Enabled)
			m_BuyHint2.setText("Owned");
		m_BuyHint2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBuyButtonClick(R.id.btnBuyHint2);
			}
		});
		
		m_Close = (Button) v.findViewById(R.id.btnClose);
		m_Close.setEnabled(true);
		m_Close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onCloseButtonClick();
			}
		});
		
		return v;
	}

	public void hideHint1()
	{
		if (m_BuyHint1 != null)
		{
			m_BuyHint1.setEnabled(false);
			m_BuyHint1.setText("Owned");			
		}
		m_Hint1Enabled = false;
	}
	
	/**
	 * Hiding the second hint pack also marks the first as owned, matching the grant logic in which
	 * pack 2 includes pack 1.
	 */
	public void hideHint2()
	{
		if (m_BuyHint1 != null)
		{
			m_BuyHint1.setEnabled(false);
			m_BuyHint1.setText("Owned");
		}
		if (m_BuyHint2 != null)
		{
			m_BuyHint2.setEnabled(false);
			m_BuyHint2.setText("Owned");
		}
		
		m_Hint1Enabled = false;
		m_Hint2Enabled = false;
	}
	
	/**
	 * Implemented by the host; it receives the clicked button's view id, such as R.id.btnBuyHint1.
	 */
	public abstract void onBuyButtonClick(int btnID);
	public abstract void onCloseButtonClick();
}
