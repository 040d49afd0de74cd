/*
 * An empty Serializable response type; it declares no fields to receive data.
 */
package com.thread.TURBO.model;

import java.io.Serializable;

public class GetVerifiedEmailIdResponse implements Serializable {
}
