package mt.cydalin.mobiletrans.core.logic.bean;

/**
 * Shared id and type for every send record; subclasses add the payload and progress fields.
 */
public class BaseSendInfo {
    public int id=0;
    public String type=null;		//File:文件  Contact：联系人  Message:短信   Calendar：日历   CallLog：通话记录  Loud:铃声
}
