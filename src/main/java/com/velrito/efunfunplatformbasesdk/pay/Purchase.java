package com.velrito.efunfunplatformbasesdk.pay;

public class Purchase {
}
