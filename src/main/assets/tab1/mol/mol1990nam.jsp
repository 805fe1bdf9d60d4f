#head
<p>Tử vi trọn đời tuổi Canh Ngọ (1990), Nam mạng: bài mẫu.</p>
<img src="images/nam.png">
