// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.printer.PrinterResult
package com.newland.mtype.module.common.printer;

public class PrinterResult {
}
