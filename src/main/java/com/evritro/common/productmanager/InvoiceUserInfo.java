package com.evritro.common.productmanager;

public class InvoiceUserInfo {
}
