package com.obvono.dipper.executor.proxy.api.req.auth;

import lombok.Data;

/**
 * A cluster user in an authority request.
 */
@Data
public class UserReq extends AuthBasReq {
}
