package mt.cydalin.mobiletrans.core.net.base;

/**
 * Empty writer base that declares no members to override.
 */
public class BaseWriter {

}
