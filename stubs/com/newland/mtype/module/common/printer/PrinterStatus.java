// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.printer.PrinterStatus
package com.newland.mtype.module.common.printer;

public class PrinterStatus {
}
