package com.renrazo.android.IDCReader;

parcelable IDCardInfo;
