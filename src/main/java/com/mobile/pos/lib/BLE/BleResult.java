/*
 * Serializable result holder carrying a return code, a command status, an arbitrary data payload
 * and a message. Until they are set, the defaults signal failure: the code is -1 and the message
 * is a generic internal-error text.
 */
package com.mobile.pos.lib.BLE;

import java.io.Serializable;

//结果封装类
public class BleResult implements Serializable{
  private static final long serialVersionUID = -6169690901799080326L;

  private int code = -1; //返回状态码
  private int status=0;  //指令状态
  private Object data;    //数据
  private String message="系统内部错误，请稍后重试！"; //返回消息

  /**
   * Result kinds are numbered 0 through 10; none equals the default code of -1, so an unset code
   * stays distinguishable.
   */
  public static final int AddOk=0;//添加设备成功
  public static final int ConnectOk=1;//连接设备成功
  public static final int ReadOk=2;//读取数据成功
  public static final int WriteOk=3;//写入数据成功
  public static final int DataChange=4;//数据变化返回
  public static final int DisConnect=5;//断开设备
  public static final int InitOk=6;//初始化成功
  public static final int RssiOk=7;//获取信号强度成功
  public static final int BleServiceOk=8;//获取蓝牙服务成功
  public static final int StopScan=9;//停止扫描
  public static final int Error=10;//错误





  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }
  public void setData(Object result) {
    this.data=result;
  }



  public void setMessage(String message) {
    this.message = message;
  }
  public String getMessage() {
    return message;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public Object getData() {
    return data;
  }
  public int getCode() {
    return code;
  }

}
