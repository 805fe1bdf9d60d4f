#head
<p>Tử vi trọn đời tuổi Canh Thìn (2000), Nam mạng: bài mẫu.</p>
<img src="images/nam.png">
