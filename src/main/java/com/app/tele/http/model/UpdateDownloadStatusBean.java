package com.app.tele.http.model;

import app.model.response.StatusBean;

/**
 * Reply of app/v1/tele/videoOrder/updateDownloadStatus: {code, msg}.
 */
public class UpdateDownloadStatusBean extends StatusBean {
}
