/*
 * The two methods HttpRequest can send; GET is its default.
 */
package zzp.common.net;

public enum Method {
	GET, POST
}
