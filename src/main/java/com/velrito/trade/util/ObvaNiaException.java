package com.velrito.trade.util;

public class ObvaNiaException extends Exception {
}
