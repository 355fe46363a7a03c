package com.rentezo.peakecloud.bean;

import com.rentezo.peakecloud.api.param.BaseRespJson;

/**
 * The server's reply envelope, with resultData kept as JSON text.
 */
public class ResponseBean extends BaseRespJson<String> {
}
