/*
 * Describes one purchase (transaction id, SKU, begin time, and whether it was in-app or a
 * subscription) so it can be passed between Android components as a Parcelable. writeToParcel and
 * readFromParcel share a fixed field order. CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.evritro.common.model.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseTransaction implements Parcelable
{
	/** How the product was bought; value is the code the engine takes. */
	public enum TransactionType
	{
		IN_APP(0),
		SUBSCRIPTION(1);

		public final int value;

		TransactionType(int value)
		{
			this.value = value;
		}
	}

	public String transactionId = null;
	public String sku = null;
	public long beginTime = 0;
	public TransactionType transactionType = TransactionType.IN_APP;
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order must match readFromParcel: transactionId, sku, beginTime, transactionType.
		// Changing one side alone corrupts every field read after it.
		dest.writeString(this.transactionId);
		dest.writeString(this.sku);
		dest.writeLong(this.beginTime);
		// Writes the ordinal, not value; the two agree only because IN_APP and SUBSCRIPTION are
		// declared in the order of their values 0 and 1.
		dest.writeInt(this.transactionType.ordinal());
	}
	
	public void readFromParcel(Parcel src)
	{
		this.transactionId = src.readString();
		this.sku = src.readString();
		this.beginTime = src.readLong();
		// Any int outside 0..1, for example from a parcel written in another field order, makes
		// values()[...] throw ArrayIndexOutOfBoundsException.
		this.transactionType = TransactionType.values()[src.readInt()];
	}
	
    public static final Parcelable.Creator<PurchaseTransaction> CREATOR = new Parcelable.Creator<PurchaseTransaction>() 
    {
        @Override
        public PurchaseTransaction createFromParcel(Parcel in) 
        {
            return new PurchaseTransaction(in);
        }
        
        @Override
        public PurchaseTransaction[] newArray(int size) 
        {
            return new PurchaseTransaction[size];
        } 
    };
	
	/**
	 * transactionType keeps its IN_APP default here.
	 */
	public PurchaseTransaction(String transactionId, String sku, long beginTime)
	{
		this.transactionId = transactionId;
		this.sku = sku;
		this.beginTime = beginTime;
	}
	
	public PurchaseTransaction(String transactionId, String sku, long beginTime, int transactionType)
	{
		this(transactionId, sku, beginTime);
		// Only code 1 gives SUBSCRIPTION; 0 and any other number, say 7, give IN_APP.
		this.transactionType = transactionType == 1 ? TransactionType.SUBSCRIPTION : TransactionType.IN_APP;
	}

	public PurchaseTransaction(Parcel in) 
	{
		readFromParcel(in);
	}
}
