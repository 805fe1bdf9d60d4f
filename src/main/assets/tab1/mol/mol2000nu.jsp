#head
<p>Tử vi trọn đời tuổi Canh Thìn (2000), Nữ mạng: bài mẫu.</p>
<img src="images/nu.png">
