package app.model.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Reply of Baidu's aasr create: the id of the new transcription task.
 */
@Data
public class TaskStatusBean {

    @SerializedName("task_id")
    public String taskId;
}
