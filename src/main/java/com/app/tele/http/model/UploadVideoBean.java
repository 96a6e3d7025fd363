package com.app.tele.http.model;

import app.model.response.StatusBean;

/**
 * Reply of app/v1/tele/videoOrder/uploadVideo: {code, msg}.
 */
public class UploadVideoBean extends StatusBean {
}
