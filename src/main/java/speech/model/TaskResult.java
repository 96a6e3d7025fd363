/*
 * Maps the JSON reply of a recognition task query, read through fastjson, into a log id and a list
 * of tasks. Each task has a status, an id and a result. The result holds the result strings, an
 * audio duration, a corpus number and detailed segments. Each segment has begin and end times, its
 * own strings, a serial number and raw word info. @JSONField names tie each Java field to its
 * snake_case JSON key, so fields can be renamed freely as long as the annotation names stay.
 */
package speech.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TaskResult {

    /**
     * Read from tasks_info and null when that key is absent, so check before iterating.
     */
    @JSONField(name = "tasks_info")
    public List<TaskItem> tasks;

    /**
     * Declared as a long, so ids beyond int range parse without overflow.
     */
    @JSONField(name = "log_id")
    public long logId;

    public long getLogId() {
        return logId;
    }

    public List<TaskItem> getTasks() {
        return tasks;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public void setTasks(List<TaskItem> tasks) {
        this.tasks = tasks;
    }

    public static class TaskItem {

        /**
         * Kept as the raw string that was sent. No set of allowed values is checked here.
         */
        @JSONField(name = "task_status")
        public String status;

        /**
         * Null when the JSON omits task_result, so check it before reading the nested fields.
         */
        @JSONField(name = "task_result")
        public RecognitionResult result;

        @JSONField(name = "task_id")
        public String id;

        public void setResult(RecognitionResult result) {
            this.result = result;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public String getId() {
            return id;
        }

        public RecognitionResult getResult() {
            return result;
        }

        public void setId(String id) {
            this.id = id;
        }

        public static class RecognitionResult {

            /**
             * Read from the key result, which is a plain list of strings.
             */
            @JSONField(name = "result")
            public List<String> results;

            @JSONField(name = "audio_duration")
            public int audioDuration;

            @JSONField(name = "corpus_no")
            public String corpusNo;

            /**
             * Each entry carries its own times and strings, unlike the flat results list.
             */
            @JSONField(name = "detailed_result")
            public List<WordSegment> detailedResults;

            public int getAudioDuration() {
                return audioDuration;
            }

            public String getCorpusNo() {
                return corpusNo;
            }

            public List<WordSegment> getDetailedResults() {
                return detailedResults;
            }

            public List<String> getResults() {
                return results;
            }

            public void setAudioDuration(int audioDuration) {
                this.audioDuration = audioDuration;
            }

            public void setResults(List<String> results) {
                this.results = results;
            }

            public void setCorpusNo(String corpusNo) {
                this.corpusNo = corpusNo;
            }

            public void setDetailedResults(List<WordSegment> detailedResults) {
                this.detailedResults = detailedResults;
            }

            public static class WordSegment {
                /**
                 * Read from res, a different key from the outer result.
                 */
                @JSONField(name = "res")
                public List<String> results;

                /**
                 * Begin and end times are stored as ints without checks, so an end before the
                 * begin is not rejected here.
                 */
                @JSONField(name = "end_time")
                public int endTime;

                @JSONField(name = "begin_time")
                public int beginTime;

                @JSONField(name = "sn")
                public String serialNumber;

                @JSONField(name = "corpus_no")
                public String corpusNo;

                /**
                 * The element type is a wildcard, so fastjson chooses the element objects and
                 * callers must cast them.
                 */
                @JSONField(name = "words_info")
                public List<?> words;

                public int getBeginTime() {
                    return beginTime;
                }

                public void setEndTime(int endTime) {
                    this.endTime = endTime;
                }

                public int getEndTime() {
                    return endTime;
                }

                public List<String> getResults() {
                    return results;
                }

                public String getSerialNumber() {
                    return serialNumber;
                }

                public List<?> getWords() {
                    return words;
                }

                public void setBeginTime(int beginTime) {
                    this.beginTime = beginTime;
                }

                public void setSerialNumber(String serialNumber) {
                    this.serialNumber = serialNumber;
                }

                public void setCorpusNo(String corpusNo) {
                    this.corpusNo = corpusNo;
                }

                public String getCorpusNo() {
                    return corpusNo;
                }

                public void setResults(List<String> results) {
                    this.results = results;
                }

                public void setWords(List<?> words) {
                    this.words = words;
                }
            }
        }
    }
}
