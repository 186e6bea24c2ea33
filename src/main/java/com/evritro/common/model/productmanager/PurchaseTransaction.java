package com.evritro.common.model.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseTransaction implements Parcelable
{
	public String transactionId = null;
	public String sku = null;
	public long beginTime = 0;
	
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
		// The write order must match readFromParcel: transactionId, sku, beginTime. Changing one
		// side alone corrupts every field read after it.
		dest.writeString(this.transactionId);
		dest.writeString(this.sku);
		dest.writeLong(this.beginTime);
	}
	
	public void readFromParcel(Parcel src)
	{
		// writeString and readString keep null strings, so unset fields come back as null.
		this.transactionId = src.readString();
		this.sku = src.readString();
		this.beginTime = src.readLong();
	}
	
    /**
     * Android finds this field by the name CREATOR when it unparcels the class, so keep its name.
     */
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
	
	public PurchaseTransaction(String transactionId, String sku, long beginTime)
	{
		this.transactionId = transactionId;
		this.sku = sku;
		this.beginTime = beginTime;
	}
	
	public PurchaseTransaction(Parcel in) 
	{
		readFromParcel(in);
	}
}
